/*
 * Shows one page of push messages filtered by a page type, loaded ten at a time and grouped into
 * sections for MessageAdapter. onCreate turns the type from the arguments into status and type
 * request parameters, wires up the list and starts a refresh. After that, ListLoadListener drives
 * loadMessages through pageIndex and refreshing. onJsonResponse replaces or appends to messages
 * and rebinds. A read-status response marks the message in pendingMessageId as read and rebinds
 * again. The refresh spinner stops on every response and on errors.
 */
package com.calberio.merchant.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.RequestManager;
import app.api.RequestTask;

import com.calberio.merchant.BaseFragment;
import com.calberio.merchant.R;
import com.utils.CommonUtil;
import com.widget.fullview.FullListView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment {

    /**
     * TYPE_ALL sends empty status and type values. It is the only type whose list is split into
     * today and earlier sections.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;

    private FullListView listView;
    private TextView emptyTv;
    private MessageAdapter adapter;
    private int pageType;
    private String title;
    /**
     * Starts at 1. ListLoadListener resets it to 1 on refresh and increments it on load more.
     */
    int pageIndex = 1;
    /**
     * A page shorter than this means no more pages; see onJsonResponse.
     */
    private int pageSize = 10;
    boolean refreshing;
    private String typeParam, statusParam;
    /**
     * Set by MessageReadListener before the read-status request, so the response can tell which
     * message to mark.
     */
    String pendingMessageId;
    /**
     * All pages loaded so far, one JSON object per message.
     */
    private JSONArray messages;

    private void initParams() {
        // Arguments come from newInstance; a missing type falls back to TYPE_ALL.
        pageType = getArguments().getInt("page_type", TYPE_ALL);

        // A type outside these cases matches nothing and leaves both params null.
        switch (pageType) {
            case TYPE_ALL: {
                statusParam = "";
                typeParam = "";
            }
            break;
            case TYPE_1: {
                statusParam = "2";
                typeParam = "9";
            }
            break;
            case TYPE_2: {
                statusParam = "2";
                typeParam = "4";
            }
            break;
            case TYPE_3: {
                statusParam = "2";
                typeParam = "6";
            }
            break;
            case TYPE_4: {
                statusParam = "2";
                typeParam = "5";
            }
            break;
            case TYPE_5: {
                statusParam = "2";
                typeParam = "1";
            }
            break;
            case TYPE_6: {
                statusParam = "2";
                typeParam = "2";
            }
            break;
            case TYPE_7: {
                statusParam = "2";
                typeParam = "7";
            }
            break;
            case TYPE_8: {
                statusParam = "2";
                typeParam = "8";
            }
            break;
            case TYPE_9: {
                statusParam = "2";
                typeParam = "99";
            }
            break;
        }
    }

    private void initViews() {
        // contentView is inflated in onCreate just before this runs.
        emptyTv = (TextView) contentView.findViewById(R.id.null_tv);
        listView = (FullListView) contentView.findViewById(R.id.listview);
        listView.setScrollbarFadingEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setReadmoreText(getString(R.string.refresh_more));
        listView.setReadmoreResource(R.drawable.refresh_animation_list);
        listView.setOnListener(new ListLoadListener(this));
        adapter = new MessageAdapter(activity);
        // The per-row more button is hidden on this screen.
        adapter.setMoreVisible(false);
        adapter.setOnMessageReadListener(new MessageReadListener(this));
        listView.setAdapter(adapter);
    }

    final void loadMessages() {
        // The empty third argument means no date filter, unlike MessageNewActivity's request for
        // today's messages.
        HashMap<String, Object> params = RequestManager.buildPushListParams(statusParam, typeParam, "", pageIndex, pageSize);
        // The fragment is the callback, so the result comes back through onJsonResponse.
        RequestManager.getInstance(activity).execute2(params, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in onCreate so that listView exists for startRefresh below.
        contentView = (ViewGroup) View.inflate(activity, R.layout.fragment_community_new_message, null);
        initParams();
        initViews();
        listView.startRefresh();
    }

    @Override
    protected void exitOnMaintenance() {
        super.exitOnMaintenance();
        listView.stopRefresh();
    }

    private void bindMessages(JSONArray data) {
        // A response can arrive after the fragment is detached; in that case it returns before
        // touching any views.
        if (!isAdded()) return;

        if (data != null && data.length() > 0) {
            emptyTv.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.VISIBLE);
        }

        // Each section is an object with name and items, the shape MessageAdapter reads.
        JSONArray sections = new JSONArray();

        try {
            if (pageType == TYPE_ALL) {
                // Split into messages created today and earlier ones.
                JSONArray todayJsonArray = new JSONArray();
                for (int i = 0; data != null && i < data.length(); i++) {
                    // Compares the formatted create_time with the formatted current date; messages
                    // whose strings match go to today.
                    if (CommonUtil.formatDate(CommonUtil.parseDate(data.optJSONObject(i).optString("create_time"))).equals(CommonUtil.formatDate(new Date()))) {
                        todayJsonArray.put(data.optJSONObject(i));
                    }
                }

                // A second pass takes the complement. Every message lands in exactly one of the
                // two arrays and keeps its original order.
                JSONArray earlierJsonArray = new JSONArray();
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (!CommonUtil.formatDate(CommonUtil.parseDate(data.optJSONObject(i).optString("create_time"))).equals(CommonUtil.formatDate(new Date()))) {
                        earlierJsonArray.put(data.optJSONObject(i));
                    }
                }

                // An empty group adds no section; for example, a page of only today's messages
                // shows just the today header.
                if (todayJsonArray.length() > 0) {
                    JSONObject sec = new JSONObject();
                    sec.put("name", getString(R.string.community_message_today));
                    sec.put("items", todayJsonArray);
                    sections.put(sec);
                }

                if (earlierJsonArray.length() > 0) {
                    JSONObject sec = new JSONObject();
                    sec.put("name", getString(R.string.community_message_history));
                    sec.put("items", earlierJsonArray);
                    sections.put(sec);
                }
            } else {
                // Other page types show one unnamed section, which MessageAdapter draws without a
                // header.
                JSONObject sec = new JSONObject();
                sec.put("name", "");
                sec.put("items", messages);
                sections.put(sec);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even if building the JSON failed partway, binding whatever sections were completed.
        adapter.setItems(sections);
    }

    /**
     * Arguments survive fragment recreation, which is why the type is passed here and not through
     * a constructor.
     */
    public static MessageListFragment newInstance(int pageType) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void showError(Error error) {
        super.showError(error);
        listView.stopRefresh();
    }

    @Override
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject data) {
        super.onJsonResponse(taskType, data);
        // Stopped before the switch so every task type, read status included, ends the spinner.
        listView.stopRefresh();

        switch (taskType) {
            case TaskType_Pushmsg_List: {
                if (data != null) {
                    JSONArray items = data.optJSONArray("data");

                    // A refresh replaces the list; a load-more joins the new page after the
                    // messages already held.
                    if (refreshing) {
                        messages = items;
                    } else {
                        messages = CommonUtil.joinJSONArray(messages, items);
                    }

                    // A full page means another page may exist. For example, 10 items enable
                    // load-more and 7 items disable it.
                    if (items != null && items.length() >= pageSize) {
                        listView.setRemoreable(true);
                    } else {
                        listView.setRemoreable(false);
                    }

                    // The whole accumulated list is rebound, not just the new page.
                    bindMessages(messages);
                }
            }
            break;
            case TaskType_Update_Msg_Read_Status: {
                // Matches on id. Each match is flagged in its user object and triggers a rebind.
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.optJSONObject(i).optString("id").equals(pendingMessageId)) {
                        try {
                            messages.optJSONObject(i).optJSONObject("user").put("isRead", true);
                            bindMessages(messages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
        }
    }
}
