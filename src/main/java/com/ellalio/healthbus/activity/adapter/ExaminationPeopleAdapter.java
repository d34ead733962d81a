/*
 * Feeds a list of people into rows that show name, kinship label and ID card number, with an
 * optional checkbox on each row. Check state lives in a boolean array indexed by list position
 * rather than in the views, because rows are recycled: getView reads from the array and each row's
 * listener writes back to it. The caller sizes the array with initCheckedStates and reads the
 * selection through getCheckedStates, which hands out the live array.
 */
package com.ellalio.healthbus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.model.bean.People;

import java.util.ArrayList;

public class ExaminationPeopleAdapter extends BaseAdapter{
	
	Context context = null;
	ArrayList<People> people = new ArrayList<People>();
	LayoutInflater inflater = null;
	/**
	 * Fixed at construction. When false every checkbox is hidden, but a listener is still attached
	 * to it.
	 */
	boolean showCheckboxes = false;
	// Empty until the first load, so a confirm before it finds nobody checked.
	boolean[] checkedStates = new boolean[0];

	public ExaminationPeopleAdapter(Context context,
			ArrayList<People> people, boolean showCheckboxes) {
		super();
		this.context = context;
		this.people = people;
		this.showCheckboxes = showCheckboxes;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return people.size();
	}
	
	@Override
	public Object getItem(int position) {
		return people.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeopleViewHolder holder;
		if(null==convertView){
			holder = new PeopleViewHolder();
			convertView = inflater.inflate(R.layout.item_examination_people, parent,false);
			holder.checkboxLayout = (LinearLayout)convertView.findViewById(R.id.checkbox_layout);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.selecte_checkbox);
			holder.nameView = (TextView)convertView.findViewById(R.id.people_name);
			holder.kinshipView = (TextView)convertView.findViewById(R.id.people_kinship);
			holder.cardIdView = (TextView)convertView.findViewById(R.id.people_cardid);
			convertView.setTag(holder);
		}else{
			holder = (PeopleViewHolder)convertView.getTag();
		}
		People person = people.get(position);
		holder.nameView.setText(person.getName());
		holder.kinshipView.setText(person.getNickName());
		holder.cardIdView.setText(person.getIdCardNo());
		// An unfocusable checkbox lets the list row itself still receive item clicks.
		holder.checkBox.setFocusable(false);//设置为不可获取焦点
		// The old listener is dropped first, so setChecked below does not write to the old row's index.
		holder.checkBox.setOnCheckedChangeListener(null);
		// This reads checkedStates[position], so the array must hold at least getCount() entries
		// whenever checkboxes are shown.
		if(showCheckboxes){
			holder.checkBox.setVisibility(View.VISIBLE);			
			holder.checkBox.setChecked(checkedStates[position]);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		// A new listener bound to this position replaces the previous one, so a toggle always
		// lands on the row now displayed.
		CheckedChangeListener checkedChangeListener = new CheckedChangeListener(position);
		holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
		return convertView;
	}
	
	/**
	 * 根据用户总数初始化checkbox的选中状态
	 * @param peopleCount
	 */
	public void initCheckedStates(int peopleCount){
		// A new Java boolean array starts all false, so any earlier selection is discarded; for
		// example, initCheckedStates(3) gives {false, false, false}.
		checkedStates = new boolean[peopleCount];
		for(boolean temp : checkedStates){
			temp = false;
		}
	}
	/**
	 * 获取checkbox的选中状态
	 * @return
	 */
	public boolean[] getCheckedStates(){
		// Returns the same array the listeners write into, so later toggles show up in it without
		// calling this again.
		return checkedStates;
	}
	
	class PeopleViewHolder{
		LinearLayout checkboxLayout;
		CheckBox checkBox;
		TextView nameView,kinshipView,cardIdView;
	}
	
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		int position;
		
		public CheckedChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			checkedStates[position] = isChecked;
		}
	}
}
