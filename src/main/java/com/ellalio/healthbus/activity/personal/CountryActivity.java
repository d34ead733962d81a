/*
 * Shows the Country list passed in the data extra and returns the one tapped. Each entry becomes a
 * row map under key "name", bound to the country_name view through a SimpleAdapter. A tap returns
 * the Country at the same position with RESULT_OK and finishes.
 */
package com.ellalio.healthbus.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.model.bean.Country;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryActivity extends TitleBarActivity{

    ListView listView;
    ArrayList<Country> countries = new ArrayList<Country>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle(getString(R.string.select_country));

        // The extra must be present, since the loop below iterates it directly.
        countries = (ArrayList<Country>)getIntent().getSerializableExtra(Constants.ExtraKeys.data);

        listView = (ListView) findViewById(R.id.country_listview);
        
        ArrayList<HashMap<String, Object>> dataList = new ArrayList();

        for(Country country : countries){
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("name", country.getCountyName());
            dataList.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this,
                dataList,
                R.layout.item_country,
                new String[]{"name"},
                new int[]{R.id.country_name}
        );

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header and rows follow the order of `countries`, so position
                // maps straight to the index.
                Country country = countries.get(position);

                Intent intent = new Intent();
                intent.putExtra(Constants.ExtraKeys.data, country);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

}
