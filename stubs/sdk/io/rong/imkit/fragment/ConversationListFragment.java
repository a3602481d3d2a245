/*
 * Stand-in for RongCloud IMKit 2.x: the conversation list screen. It lists the signed-in user's
 * conversations from the IMLib stand-in's memory, of the types that the
 * rong://{package}/conversationlist URI names (a type whose parameter is "true" is folded into one
 * row), each with its peer's name, the summary its message template gives and the unread count; it
 * redraws when the store changes, and a tap opens the conversation.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends Fragment {

    /** One row: a conversation, or the folded conversations of one type. */
    private static final class Row {
        Conversation conversation;
        Conversation.ConversationType foldedType;
        int foldedCount;
        CharSequence title;
        CharSequence summary;
        int unread;
    }

    private Uri uri;
    private ListView listView;
    private final List<Row> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        if (listView != null) {
            refresh();
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(rows.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addStoreObserver(refresher);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        RongIMClient.getInstance().removeStoreObserver(refresher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    /** The rows now shown (for tests and the start harness). */
    public int getRowCount() {
        return rows.size();
    }

    private void refresh() {
        rows.clear();
        Map<Conversation.ConversationType, Row> folded = new LinkedHashMap<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            Conversation.ConversationType type = conversation.getConversationType();
            String shown = uri == null ? "false" : uri.getQueryParameter(type.getName());
            if (shown == null) {
                continue;
            }
            if ("true".equals(shown)) {
                Row row = folded.get(type);
                if (row == null) {
                    row = new Row();
                    row.foldedType = type;
                    row.conversation = conversation;
                    row.summary = summaryOf(conversation);
                    folded.put(type, row);
                    rows.add(row);
                }
                row.foldedCount++;
                row.unread += conversation.getUnreadMessageCount();
                row.title = type.getName() + " (" + row.foldedCount + ")";
                continue;
            }
            Row row = new Row();
            row.conversation = conversation;
            row.title = titleOf(conversation);
            row.summary = summaryOf(conversation);
            row.unread = conversation.getUnreadMessageCount();
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private static CharSequence titleOf(Conversation conversation) {
        if (conversation.getConversationTitle() != null) {
            return conversation.getConversationTitle();
        }
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (info != null && info.getName() != null && !info.getName().isEmpty()) {
                return info.getName();
            }
        }
        return conversation.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summaryOf(Conversation conversation) {
        MessageContent content = conversation.getLatestMessage();
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider template = RongIM.getMessageTemplate(content.getClass());
        if (template != null) {
            CharSequence summary = template.getContentSummary(content);
            return summary == null ? "" : summary;
        }
        if (content instanceof io.rong.message.TextMessage) {
            return ((io.rong.message.TextMessage) content).getContent();
        }
        return conversation.getObjectName() == null ? "" : conversation.getObjectName();
    }

    private void open(Row row) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (row.foldedType != null) {
            Uri sub = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                    .appendPath("subconversationlist")
                    .appendQueryParameter("type", row.foldedType.getName())
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, sub);
            intent.setPackage(context.getPackageName());
            startActivity(intent);
            return;
        }
        RongIM.getInstance().startConversation(context, row.conversation.getConversationType(),
                row.conversation.getTargetId(), row.title == null ? null : row.title.toString());
    }

    private final class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Row row = rows.get(position);
            TextView title = (TextView) view.findViewById(android.R.id.text1);
            TextView summary = (TextView) view.findViewById(android.R.id.text2);
            title.setText(row.unread > 0 ? row.title + "  (" + row.unread + ")" : row.title);
            summary.setText(row.summary);
            return view;
        }
    }
}
