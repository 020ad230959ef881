package com.sollalor.lawyerliving.ui.fragment.dialog;

import java.util.List;

/**
 * Read-only holder with no setters; either getter may return null.
 */
public class TypeGroup {

	private String name;
	private List<TypeBean> types;

	public String getName() {
		return name;
	}

	public List<TypeBean> getTypes() {
		return types;
	}
}
