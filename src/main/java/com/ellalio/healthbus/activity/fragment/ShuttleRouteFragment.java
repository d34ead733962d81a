/*
 * Lazily created fragment that lists shuttle bus routes. onCreateViewLazy sets the layout and
 * binds a title, a hidden back button and a pull-to-refresh list that ShuttleRouteAdapter backs
 * with the routes list. Routes load once on creation and again on each pull-down. Each GET to the
 * routes endpoint replaces the list contents when the response parses, and every outcome ends the
 * refresh indicator.
 */
package com.ellalio.healthbus.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.adapter.ShuttleRouteAdapter;
import com.ellalio.healthbus.common.http.RequestConfig;
import com.ellalio.healthbus.common.http.RequestManager;
import com.ellalio.healthbus.common.http.ResponseCallback;
import com.ellalio.healthbus.common.support.JsonUtil;
import com.ellalio.healthbus.common.util.UrlBuilder;
import com.ellalio.healthbus.model.bean.ShuttleBusRoute;
import com.ellalio.healthbus.model.response.RoutesResponse;

import java.util.ArrayList;

public class ShuttleRouteFragment extends com.shizhefei.fragment.LazyFragment {
    ImageView leftButton;
    TextView titleText;
    PullToRefreshListView routeListView;

    ShuttleRouteAdapter adapter = null;
    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll,
     * followed by notifyDataSetChanged.
     */
    ArrayList<ShuttleBusRoute> routes = new ArrayList<ShuttleBusRoute>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set here before initViews, because its findViewById calls look inside
        // this content.
        setContentView(R.layout.fragment_selected);
        initViews();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.leftButton);
        titleText = (TextView) findViewById(R.id.titleText);
        routeListView = (PullToRefreshListView) findViewById(R.id.selected_listview);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.check_service));

        adapter = new ShuttleRouteAdapter(getActivity(), routes);
        routeListView.setAdapter(adapter);
        // OnRefreshListener2 has separate pull-down and pull-up callbacks; only pull-down reloads,
        // and pull-up does nothing.
        routeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRoutes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        }) ;

        // The first load starts only after the adapter and refresh listener are set, so its
        // response has a list to fill.
        initData();
    }

    private void initData() {
        leftButton.setVisibility(View.GONE);
        loadRoutes();
    }

    private void loadRoutes() {
        RequestManager.getInstance().getRequest(new RequestConfig() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("routes");
            }

            @Override
            public boolean shouldShowDialog() {
                return true;
            }

            @Override
            public ResponseCallback getListener() {
                return new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        RoutesResponse routesResponse = JsonUtil.fromJsonClass(
                                response, RoutesResponse.class);
                        // A response that does not parse leaves the previous routes on screen; a
                        // parsed one replaces them entirely, so 5 old routes become the 3
                        // returned.
                        if (routesResponse != null) {
                            routes.clear();
                            routes.addAll(routesResponse.getProducts());
                            adapter.notifyDataSetChanged();
                        }
                        // Called in all three callbacks, so the pull-down indicator is reset
                        // whether the load succeeds, fails or has no connection.
                        routeListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        routeListView.onRefreshComplete();
                    }

                    @Override
                    public void onNoConnection(VolleyError error) {
                        routeListView.onRefreshComplete();
                    }
                };
            }
        }, getActivity());
    }
}
