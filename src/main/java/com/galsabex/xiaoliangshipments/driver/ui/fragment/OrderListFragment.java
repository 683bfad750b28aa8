/*
 * Shows one status group of the driver's orders as a pull-to-refresh list. The list loads pages
 * from the order server, opens a details screen for that status on tap, and deletes an order on
 * long press after the user confirms. The status arrives in the arguments bundle from newInstance.
 * onCreateView runs initData before initView because the adapter for that status must exist before
 * it is attached. The refresh, load-more and delete callbacks all run when the server replies, and
 * they share the order list, the page counter and the account id.
 */
package com.galsabex.xiaoliangshipments.driver.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.bean.Order;
import com.galsabex.xiaoliangshipments.driver.data.DriverData;
import com.galsabex.xiaoliangshipments.driver.enums.DriverOrderStatus;
import com.galsabex.xiaoliangshipments.driver.netserver.OrderServer;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase.Mode;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.galsabex.xiaoliangshipments.driver.pulltorefresh.library.PullToRefreshListView;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.SupplyListAdapter;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.AlertDialog.AlertClickListener;
import com.galsabex.xiaoliangshipments.driver.util.UISkip;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the status and initData reads it back, so both
     * sides must use this same string.
     */
    private static String KEY_ORDER_STATUS = "KEY_ORDER_STATUS";

    private PullToRefreshListView pullRefreshListView;

    /**
     * Rows handed to whichever adapter this instance builds: refresh clears and refills it,
     * load-more appends to it, and delete removes one entry.
     */
    private List<Order> orderLists;

    /**
     * Only the field matching orderStatus is assigned in initData and the other three stay null,
     * so every use picks the adapter through a switch on that same status.
     */
    private SupplyListAdapter waitPickUpOrderedAdapter;
    private SupplyListAdapter processingOrderedAdapter;
    private SupplyListAdapter canceledOrderedAdapter;
    private SupplyListAdapter completedOrderedAdapter;

    private DriverOrderStatus orderStatus;

    /**
     * Next page to request, reset to 1 on refresh and advanced by one after each non-empty reply.
     * For example, a refresh leaves it at 2, and the first pull-up then requests page 2 and leaves
     * it at 3.
     */
    private int page;

    private String accountId;

    private OrderServer orderServer;

    /**
     * Keeps the status in the arguments bundle rather than a field, so the framework can restore
     * it when it recreates the fragment; enums are Serializable, so putSerializable accepts it.
     */
    public static OrderListFragment newInstance(DriverOrderStatus orderStatus) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ORDER_STATUS, orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // initData must come first because initView attaches the adapter it creates, and
        // initListener comes last because it registers on the list view that initView looks up.
        initData();
        initView(view);
        initListener();
        return view;
    }

    private void initData() {
        // Requires the fragment to have been created through newInstance; otherwise getArguments
        // returns null and this line throws.
        orderStatus = (DriverOrderStatus) getArguments().getSerializable(KEY_ORDER_STATUS);
        accountId = DriverData.getAccountData(getActivity()).getAccountId();
        orderLists = new ArrayList<>();
        orderServer = new OrderServer();
        switch (orderStatus) {
            case WAIT_FOR_PICK_UP:
                waitPickUpOrderedAdapter = new SupplyListAdapter(getActivity(), orderLists);
                break;
            case ON_GOING:
                processingOrderedAdapter = new SupplyListAdapter(getActivity(), orderLists);
                break;
            case DONE:
                completedOrderedAdapter = new SupplyListAdapter(getActivity(), orderLists);
                break;
            case CANCELED:
                // Cancelled orders use the same adapter type, kept in its own field.
                canceledOrderedAdapter = new SupplyListAdapter(getActivity(), orderLists);
                break;
        }
    }

    private void initView(View view) {
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH turns on pull-down, which reloads from page one, and pull-up, which appends the
        // next page, through the listener registered in initListener.
        pullRefreshListView.setMode(Mode.BOTH);
        setOrdersAdapter();
    }

    private void setOrdersAdapter() {
        switch (orderStatus) {
            case WAIT_FOR_PICK_UP:
                pullRefreshListView.setAdapter(waitPickUpOrderedAdapter);
                break;
            case ON_GOING:
                pullRefreshListView.setAdapter(processingOrderedAdapter);
                break;
            case DONE:
                pullRefreshListView.setAdapter(completedOrderedAdapter);
                break;
            case CANCELED:
                pullRefreshListView.setAdapter(canceledOrderedAdapter);
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads before calling super, so every time this screen resumes, including when it is
        // first shown, the list is fetched again from page one.
        initOders();
        super.onResume();
    }

    private void initListener() {
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initOders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreOders();
            }
        });
        pullRefreshListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one ahead of the data index, so position 1 maps to
                // orderLists index 0; the status chooses which details screen opens.
                switch (orderStatus) {
                    case WAIT_FOR_PICK_UP:
                        UISkip.skipToWaitPickUpOrderDetailsActivity(getActivity(),
                                orderLists.get(position - 1));
                        break;
                    case ON_GOING:
                        UISkip.skipToProcessingOrderDetailsActivity(getActivity(),
                                orderLists.get(position - 1));
                        break;
                    case DONE:
                        UISkip.skipToCompletedOrderDetailsActivity(getActivity(),
                                orderLists.get(position - 1));
                        break;
                    case CANCELED:
                        UISkip.skipToCancelExpiredOrderDetailsActivity(getActivity(),
                                orderLists.get(position - 1));
                        break;
                }
            }
        });
        pullRefreshListView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {

                // The order is taken at the press, so a reload in between still deletes and removes
                // that same order.
                final Order order = orderLists.get(position - 1);
                AlertDialog alertDialog = new AlertDialog(getActivity());
                alertDialog.setAlert("是否要删除该订单");
                alertDialog.setAlertClickListener(new AlertClickListener() {

                    @Override
                    public void sure() {
                        // Sends the id of the order captured at the press, together with the
                        // account id read in initData.
                        orderServer.deleteOrder(order.id, accountId, new NetMessageResponseHandler() {

                            @Override
                            public void onSuccess(NetMessage netMessage) {
                                // Only a success code removes the row locally; any other code
                                // keeps the list unchanged and shows the server's message.
                                if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
                                    // remove(Object) drops the first element equal to order, and
                                    // does nothing if a refresh has already dropped it.
                                    orderLists.remove(order);
                                    // Attaching the adapter again redraws the list without the
                                    // removed row.
                                    setOrdersAdapter();
                                } else {
                                    showToast(netMessage.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(String error, String message) {
                                // A transport failure keeps the order in the list and shows a
                                // fixed network-error message.
                                showToast("网络错误请稍后再试");
                            }
                        });
                    }
                });
                alertDialog.show();
                // Returns true, so the long press is consumed and the release opens no order.
                return true;
            }
        });
    }

    private void initOders() {
        // A refresh always starts from the first page, which discards the paging position reached
        // by earlier load-more calls.
        page = 1;
        orderServer.getGrabOrders(page, accountId, orderStatus.toString(), new NetMessageResponseHandler() {

            @Override
            public void onSuccess(NetMessage netMessage) {
                // Stops the refresh indicator before looking at the reply, so it ends on success
                // codes, error codes and failures alike.
                pullRefreshListView.onRefreshComplete();
                if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
                    // The list is cleared only on a success code, so an error reply keeps the rows
                    // already shown.
                    orderLists.clear();

                    String datat = netMessage.getData();
                    // Gson returns null when the data string is null, and the check below covers
                    // that case.
                    List<Order> list = new Gson().fromJson(datat, new TypeToken<List<Order>>(){}.getType());
                    if (list != null && list.size() > 0) {
                        orderLists.addAll(list);
                        // Page becomes 2 here, so the next pull-up asks for the page after this
                        // first one.
                        page++;

                        switch (orderStatus) {
                            case WAIT_FOR_PICK_UP:
                                waitPickUpOrderedAdapter.notifyDataSetChanged();
                                break;
                            case ON_GOING:
                                processingOrderedAdapter.notifyDataSetChanged();
                                break;
                            case DONE:
                                completedOrderedAdapter.notifyDataSetChanged();
                                break;
                            case CANCELED:
                                canceledOrderedAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        // Setting the same adapter again redraws the cleared list with no rows.
                        setOrdersAdapter();
                    }
                }else {
                    showToast(netMessage.getMsg());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                pullRefreshListView.onRefreshComplete();
                // Shows the message argument of the failure callback; the error argument is not
                // used.
                showToast(message);
            }
        });
    }

    private void getMoreOders() {
        // Uses page as left by the last refresh or load-more, without resetting it.
        orderServer.getGrabOrders(page, accountId, orderStatus.toString(), new NetMessageResponseHandler() {

            @Override
            public void onSuccess(NetMessage netMessage) {
                pullRefreshListView.onRefreshComplete();
                if (netMessage.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
                    String datat = netMessage.getData();
                    List<Order> list = new Gson().fromJson(datat, new TypeToken<List<Order>>(){}.getType());

                    // A null or empty page adds nothing and leaves page unchanged, so the next
                    // pull-up asks for the same page again.
                    if (list != null && list.size() > 0) {
                        page++;
                        orderLists.addAll(list);

                        switch (orderStatus) {
                            case WAIT_FOR_PICK_UP:
                                waitPickUpOrderedAdapter.notifyDataSetChanged();
                                break;
                            case ON_GOING:
                                processingOrderedAdapter.notifyDataSetChanged();
                                break;
                            case DONE:
                                completedOrderedAdapter.notifyDataSetChanged();
                                break;
                            case CANCELED:
                                canceledOrderedAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                } else {
                    // An error code on load-more keeps the loaded rows and the page counter as
                    // they are.
                    showToast(netMessage.getMsg());
                }
            }

            @Override
            public void onFailure(String error, String message) {
                pullRefreshListView.onRefreshComplete();
                showToast(message);
            }
        });
    }

    private void showToast(String message) {
        // Server callbacks can arrive after the fragment is detached, when getActivity returns
        // null, so the toast is skipped then; message + "" turns a null message into the text
        // null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message + "", Toast.LENGTH_LONG).show();
        }
    }
}
