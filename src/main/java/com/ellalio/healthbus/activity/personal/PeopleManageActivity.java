/*
 * Shows the user's saved contacts from the persons endpoint in a pull-to-refresh list and lets the
 * user add, edit or delete them. Add and edit both open AddPeopleActivity with request code 1, and
 * a RESULT_OK reply triggers a full reload. A long press stores the row index and opens a confirm
 * dialog, whose delete button runs the server delete. When the caller passes true in the boolean
 * extra, rows become checkable and the title's confirm text returns the checked people as the
 * result. The people list and the adapter's checked-state array are shared state and must stay the
 * same length and order.
 */
package com.ellalio.healthbus.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.ExaminationPeopleAdapter;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.common.widgets.WarningDialog;
import com.ellalio.healthbus.model.bean.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 联系人管理. 可用作检查预约的联系人选择界面。 要检查预约，需要带一个boolean型的参数给这个activity.
 *
 */
public class PeopleManageActivity extends TitleBarActivity implements View.OnClickListener, WarningDialog.WarningDialogListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_manage;
    }

    /**
     * Built with the same people list and keeps a checked-state array that onRightTextClick and
     * the delete handler index in step with people.
     */
    ExaminationPeopleAdapter peopleAdapter = null;
    ArrayList<People> people = new ArrayList<People>();
    Button addPeopleButton;
    PullToRefreshListView peopleListView;
    /**
     * Index into people of the row last long-pressed, already shifted past the list header; set
     * before the dialog opens and read again when the delete succeeds.
     */
    int longClickPosition = -1;
    boolean checkMode = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.check_people));
        // The confirm text that leads to onRightTextClick is set only when the caller passed true.
        checkMode = getIntent().getBooleanExtra(Constants.ExtraKeys.booleanValue, false);
        if (checkMode)
            setRightText(getString(R.string.ensure));
        addPeopleButton = (Button) findViewById(R.id.add_people_button);
        peopleListView = (PullToRefreshListView) findViewById(R.id.people_listview);
        peopleAdapter = new ExaminationPeopleAdapter(this, people, checkMode);
        peopleListView.setAdapter(peopleAdapter);
        peopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0, so positions are one
                // past the people index: tapping the first person gives position 1, which maps to
                // index 0.
                People person = people.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(PeopleManageActivity.this, AddPeopleActivity.class);
                // The flag is false here and true from the add button, and only this path sends a
                // person.
                intent.putExtra(Constants.ExtraKeys.booleanValue, false);
                intent.putExtra(Constants.ExtraKeys.keyPerson, person);
                // 请求码 1: 添加/编辑联系人
                startActivityForResult(intent, 1);
            }
        });

        addPeopleButton.setOnClickListener(this);
        // The long-click listener sits on the inner ListView, whose positions also count the
        // header, hence the same minus one.
        peopleListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longClickPosition = position - 1;
                showDeleteDialog();
                // Returning true consumes the long press, so the row's item click does not also
                // fire.
                return true;
            }
        });
        peopleListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                loadPeople();
            }

            // Only pulling down reloads; pulling up does nothing.
            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
            }
        });
        loadPeople();

    }

    private void showDeleteDialog() {
        WarningDialog dialog = new WarningDialog(this);
        dialog.setListener(this);
        dialog.setTitle(getString(R.string.hint));
        dialog.setContent(getString(R.string.delete_confirm));
        dialog.setLeftText(getString(R.string.delete));
        dialog.setRightText(getString(R.string.cancel));
        // Confirming a delete needs no typed text; the left button is delete and reaches
        // onLeftAction, the right is cancel.
        dialog.hideExtraInput();
        dialog.show();

    }

    private void loadPeople() {
        // GET on persons with the stored user id sent as a header, not a query parameter; an empty
        // string is sent when none is stored.
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("persons");
            }

            @Override
            public Map<String, String> getHeaders() {
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                return params;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList<People> data = (ArrayList<People>) JsonUtil.fromJsonType(result, new com.google.gson.reflect.TypeToken<ArrayList<People>>() {
                        }.getType());
                        people.clear();
                        people.addAll(data);
                        // After replacing the list contents, the checked states are resized to the
                        // new count so index i still refers to people i.
                        peopleAdapter.initCheckedStates(people.size());
                        peopleAdapter.notifyDataSetChanged();
                        // The success, error and no-connection paths all end the refresh
                        // indicator.
                        peopleListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        peopleListView.onRefreshComplete();
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        peopleListView.onRefreshComplete();
                    }
                };
            }
        }, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_people_button: {
                Intent intent = new Intent();
                intent.setClass(this, AddPeopleActivity.class);
                intent.putExtra(Constants.ExtraKeys.booleanValue, true);
                // Add shares request code 1 with edit, so onActivityResult reloads after either
                // one.
                startActivityForResult(intent, 1);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A full reload, not a local insert, so the list shows exactly what the server
                    // now holds.
                    loadPeople();
                }
                break;
        }
    }

    private void deletePerson() {
        // The person is looked up now, before the request, and the DELETE goes to person/ followed
        // by that person's id.
        final People person = people.get(longClickPosition);
        RequestManager.getInstance().deleteRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("person") +"/"+ person.getPersonId();
            }
            @Override
            public Map<String,String> getHeaders(){
                String userId = PrefsUtil.getString(Constants.PrefKeys.userId, "");
                Map<String,String>params=new HashMap<String,String>();
                params.put("userId",userId);
                return params;
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showShort(PeopleManageActivity.this, getString(R.string.delete_success));
                        people.remove(longClickPosition);
                        // The check states drop the deleted row too, so each row left keeps its own.
                        boolean[] checkStates = peopleAdapter.getCheckedStates();
                        peopleAdapter.initCheckedStates(people.size());
                        // Example: deleting index 1 from four rows with states [a,b,c,d] gives i=0
                        // from 0, i=1 from 2 and i=2 from 3, so the states become [a,c,d].
                        for (int i = 0; i < people.size(); i++) {
                            peopleAdapter.getCheckedStates()[i] = checkStates[i < longClickPosition ? i : i + 1];
                        }
                        peopleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onNoConnection(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    @Override
    protected void onRightTextClick() {
        // Collects the checked people in list order; returns them with RESULT_OK, or
        // RESULT_CANCELED when none are checked, and closes either way.
        ArrayList<People> checkedPeople = new ArrayList<People>();
        boolean[] checkStates = peopleAdapter.getCheckedStates();
        int count = checkStates.length;
        // Check state i maps to people i, which holds because initCheckedStates was given
        // people.size() on the last load or delete.
        for (int i = 0; i < count; i++) {
            if (checkStates[i]) {
                checkedPeople.add(people.get(i));
            }
        }
        if (checkedPeople.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(Constants.ExtraKeys.arrayList,checkedPeople);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onLeftAction(String extraInput) {
        deletePerson();
        return true;
    }

    @Override
    public boolean onRightAction(String extraInput) {
        // The right button is cancel, so there is nothing to do.
        return true;
    }
}
