package com.ellalio.healthbus.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.t;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.e;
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

public class ShuttleRouteFragment extends com.shizhefei.a.b_2 {
    ImageView leftButton;
    TextView titleText;
    PullToRefreshListView routeListView;

    ShuttleRouteAdapter adapter = null;
    ArrayList<ShuttleBusRoute> routes = new ArrayList<ShuttleBusRoute>();

    @Override
    protected void j(Bundle bundle) {
        super.j(bundle);
        d(R.layout.fragment_selected);
        initViews();
    }

    private void initViews() {
        leftButton = (ImageView) e(R.id.leftButton);
        titleText = (TextView) e(R.id.titleText);
        routeListView = (PullToRefreshListView) e(R.id.selected_listview);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(a(R.string.check_service));

        adapter = new ShuttleRouteAdapter(c(), routes);
        routeListView.setAdapter(adapter);
        routeListView.setOnRefreshListener(new e.f<ListView>() {
            @Override
            public void a(e<ListView> refreshView) {
                loadRoutes();
            }

            @Override
            public void b(e<ListView> refreshView) {

            }
        }) ;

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
                        RoutesResponse routesResponse = (RoutesResponse) JsonUtil.fromJsonClass(
                                response, RoutesResponse.class);
                        if (routesResponse != null) {
                            routes.clear();
                            routes.addAll(routesResponse.getProducts());
                            adapter.notifyDataSetChanged();
                            routeListView.j();
                        }
                    }

                    @Override
                    public void onError(t error) {
                        routeListView.j();
                    }

                    @Override
                    public void onNoConnection(t error) {
                        routeListView.j();
                    }
                };
            }
        }, c());
    }
}
