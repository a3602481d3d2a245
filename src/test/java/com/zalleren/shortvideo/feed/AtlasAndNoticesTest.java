package com.zalleren.shortvideo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.database.NoticeRepository;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.NoticeInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.feed.views.AtlasActivity;
import com.zalleren.shortvideo.ui.feed.views.NoticeActivity;
import com.zalleren.shortvideo.ui.widgets.PhotoView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasAndNoticesTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void theAtlasOpensAtTheTappedPhotoAndATapClosesIt() throws Exception {
        FeedFixture.launch();
        ImageBean images = new ImageBean();
        images.big = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.big.add(new ImageInfo(720, 720, "moment/" + i + ".png"));
        }
        Activity atlas = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AtlasActivity.class)
                .putExtra("image_list", images).putExtra("index", 1)).get();
        ViewPager pager = (ViewPager) atlas.findViewById(R.id.atlas_vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) atlas.findViewById(R.id.atlas_tv_page)).getText().toString());

        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) atlas.findViewById(R.id.atlas_tv_page)).getText().toString());
        AppDriver.idleUntil(() -> pager.findViewById(R.id.photo_view) != null, 2000);
        AppDriver.click((PhotoView) pager.findViewById(R.id.photo_view));
        assertTrue(atlas.isFinishing());
    }

    @Test
    public void storedNoticesOfTheUserAreShownAndMarkedRead() throws Exception {
        FeedFixture.launch();
        UserInfo me = FeedFixture.member();
        FeedFixture.signIn(me);
        NoticeInfo notice = new NoticeInfo();
        notice.noticeType = NoticeInfo.NOTICE_TYPE_LIKE;
        notice.momentId = "m-notice";
        notice.content = "赞了你的动态";
        notice.senderNickName = "liker";
        notice.senderUserId = "1";
        notice.createTime = System.currentTimeMillis();
        NoticeRepository.getInstance(RuntimeEnvironment.getApplication()).saveNotice(notice, me.user_id);

        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)
                .putExtra("page_id", 2)).get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_content) != null, 5000));
        assertEquals("赞了你的动态", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(NoticeRepository.getInstance(RuntimeEnvironment.getApplication())
                .loadNotices(AccountManager.getCurrentUser().user_id).get(0).isRead);
    }
}
