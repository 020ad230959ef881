/*
 * Pairs a group name with its list of TypeBean entries; the constructor sets both and nothing here
 * changes them afterwards.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import java.util.List;

public class TypeGroup {

	private String name;
	private List<TypeBean> types;

	public TypeGroup(String name, List<TypeBean> types) {
		this.name = name;
		this.types = types;
	}

	public String getName() {
		return name;
	}

	public List<TypeBean> getTypes() {
		return types;
	}
}
