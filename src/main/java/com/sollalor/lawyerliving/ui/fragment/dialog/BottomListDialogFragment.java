/*
 * Shows a titled list of the types from a TypeGroup; tapping a row reports the row index and its
 * entry to the inherited item listener, together with the inherited position field, and closes the
 * dialog. The group must be set with setTypeGroup before the view is created, because initViews
 * reads its name and types right away. Tapping the empty view also closes it, without notifying
 * anyone.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

/**
 * 底部列表Dialog
 */
public class BottomListDialogFragment extends BaseItemClickDialogFragment implements View.OnClickListener {


    private ListView listView;
    private TypeGroup typeGroup;
    private TextView titleView;
    private DialogListAdapter adapter;

    public void setTypeGroup(TypeGroup typeGroup) {
        this.typeGroup = typeGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_list, container);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        view.findViewById(R.id.empty_view).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_name_tv);
        titleView.setText(typeGroup.getName());
        listView = (ListView) view.findViewById(R.id.dialog_lv);
        adapter = new DialogListAdapter(getActivity(), typeGroup.getTypes());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter is the clicked row and indexes the same list the adapter
                // was built from, so get(position) yields the entry shown in that row;
                // BottomListDialogFragment.this.position is the fragment's inherited field, a
                // separate value.
                if (itemClickListener != null)
                    itemClickListener.onSelect(BottomListDialogFragment.this.position, position, typeGroup.getTypes().get(position));
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view:
                dismiss();
                break;
            default:
                break;
        }
    }

}
