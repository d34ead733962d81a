/*
 * Shows a list of strings in a dialog where tapping a row marks it as selected and the ensure
 * button reports the selected index and closes. The adapter gets the selection from selectedIndex
 * after each tap, and setItems refills the same list object that was given to the adapter, then
 * notifies it.
 */
package com.ellalio.healthbus.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.SimpleListAdapter;

import java.util.ArrayList;

/**
 * 简单的列表对话框
 * 
 */

public class SimpleListDialog extends Dialog implements View.OnClickListener {

    Context context;
    LayoutInflater inflater = null;

    ListView listView;
    Button ensureButton;

    /**
     * This instance is handed to the adapter once and only ever cleared and refilled, never
     * replaced.
     */
    ArrayList<String> items = new ArrayList<String>();
    SimpleListAdapter adapter = null;

    SelectionListener listener = null;

    /**
     * Starts at 0 and is kept across setItems, so the first row counts as chosen until another is
     * tapped.
     */
    int selectedIndex = 0;

    public SimpleListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // The content view must be set before the findViewById calls below, which search it.
        setContentView(R.layout.dialog_simple_list);

        listView = (ListView) findViewById(R.id.data_listview);
        ensureButton = (Button) findViewById(R.id.ensure_button);

        ensureButton.setOnClickListener(this);

        adapter = new SimpleListAdapter(context, items);
        listView.setAdapter(adapter);

        //初始化选项
        refreshSelection();

        //OnItemClickListener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                selectedIndex = position;
                refreshSelection();
            }
        });
    }

    
    /**
     * 刷新选择
     */
    private void refreshSelection() {
        adapter.setSelectedIndex(selectedIndex);
    }

    public void setOnSelectedListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> newItems) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelected(int index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ensure_button:
            //调用回调方法
            if (listener != null) {
                // Without a listener the button only closes the dialog.
                listener.onSelected(selectedIndex);
            }
            //关闭对话框
            dismiss();
            break;
        }

    }

}
