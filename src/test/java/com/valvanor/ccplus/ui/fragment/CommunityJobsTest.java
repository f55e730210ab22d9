/*
 * Robolectric tests drive the community tab from a cold start at the splash screen, against a stub
 * server that TestBackend.connect provides. The shared helpers do the setup: they open the tab,
 * find a child page fragment by class, and force a RecyclerView through layout until a given row
 * has a view holder. The tests then cover liking, collecting, reporting and opening feed items.
 * They also cover the cache fallback, paging, the activity tab's join and quit, a user's joined
 * topics, and reloading after the park changes. TestBackend.answer swaps a path's stub response,
 * and TestBackend.sent returns the latest recorded request for a path. TestBackend.enableClicks is
 * called before each click.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static com.valvanor.ccplus.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The community tab: the fresh feed and the activity tab with its rows. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Stub backend for the running test; tests compare its request count before and after an
     * action to spot new calls.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    /** Runs what the last click posted (its click debouncer re-arms on the main looper). */
    @After
    public void tearDown() {
        idle();
    }

    /** Starts the app from the splash and opens the community tab ("社区"). */
    static FoundFragment openCommunityTab() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The splash starts the next screen only after its own startup work, so the test
                // polls until an Intent is queued.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's Intent so it gets whatever extras the splash
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestBackend.enableClicks();
        // The tab_message button is the one that brings up foundFragment.
        main.findViewById(R.id.tab_message).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(main.foundFragment);
        return main.foundFragment;
    }

    /**
     * Returns the first child page of FoundFragment that is an instance of type, and fails the
     * test if none is attached.
     */
    static <T extends Fragment> T page(FoundFragment found, Class<T> type) {
        for (Fragment f : found.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    static View row(final RecyclerView list, final int position) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Robolectric runs no layout pass by itself, and a RecyclerView creates view
                // holders only when laid out. Each poll therefore measures and lays it out at 480
                // by 4000 pixels, tall enough to bind several rows.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // The holder can be rebound later, so callers that need fresh state call row again instead
        // of keeping the view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void feedListsFreshOnCommunityTabAndLikesCollectsReports() {
        final WaterFallFragment feed = page(openCommunityTab(), WaterFallFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return feed.adapter != null && feed.adapter.getItemCount() == 2;
            }
        });
        // The regex keeps only the page=N part of the query, confirming the first load asks for
        // page 1.
        assertEquals("page=1", sent("/topic/getNewThingList.json").query.replaceAll(".*(page=\\d+).*", "$1"));
        View first = row(feed.recyclerView, 0);

        TestBackend.enableClicks();
        // Tapping the like count sends the praise request for that fresh.
        first.findViewById(R.id.tv_dianzan).performClick();
        TestBackend.waitFor("/topic/praised.json");
        // the liked row is bound again (notifyItemChanged), maybe to another view: read the first row anew
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The count read back is 赞(6) after the like.
                TextView likes = (TextView) row(feed.recyclerView, 0).findViewById(R.id.tv_dianzan);
                return "赞(6)".equals(likes.getText().toString());
            }
        });
        first = row(feed.recyclerView, 0);
        assertEquals("t1", sent("/topic/praised.json").form.get("topicId"));
        // The praise request carries the fresh id t1 and isPraised true.
        assertEquals("true", sent("/topic/praised.json").form.get("isPraised"));

        // Idle then enableClicks before each further click, so the debouncer posted by the
        // previous click has run and the next click is accepted.
        idle();
        TestBackend.enableClicks();
        // The heart icon collects the fresh, sent to /topic/attention.json as itemType shoucang
        // with status true.
        first.findViewById(R.id.praise_in_waterfall_iv).performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/topic/attention.json") != null;
            }
        });
        assertEquals("shoucang", sent("/topic/attention.json").form.get("itemType"));
        assertEquals("true", sent("/topic/attention.json").form.get("status"));

        idle();
        TestBackend.enableClicks();
        // tv_reply opens the report screen instead of sending a request.
        first.findViewById(R.id.tv_reply).performClick();
        Intent report = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        idle();
        TestBackend.enableClicks();
        // Tapping the text opens the fresh's detail screen.
        first.findViewById(R.id.tv_content).performClick();
        Intent detail = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(FreshDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void feedFallsBackToCachedPageWhenNetworkFails() throws Exception {
        final WaterFallFragment feed = page(openCommunityTab(), WaterFallFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return feed.adapter != null && feed.adapter.getItemCount() == 2;
            }
        });
        // Request count before the refresh, so the wait below can require a new call.
        final int requests = server.requests().size();
        // The feed path now answers with text that is not JSON, so the refresh's network result
        // cannot be parsed.
        TestBackend.answer("ccplus/mobile/topic/getNewThingList.json", "not json");
        // Emptying the adapter first means a count of 2 afterwards can only come from the refresh,
        // which the stub answered with unparseable text, so the rows come from the cached earlier
        // page.
        feed.adapter.clearEntities();
        feed.onRefresh();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return server.requests().size() > requests && feed.adapter.getItemCount() == 2;
            }
        });
    }

    @Test
    public void activityTabShowsLabelTabsAndRowsJoinAndQuit() {
        FoundFragment found = openCommunityTab();
        // Page 1 of the ViewPager is the activity page; idling lets its fragment attach.
        found.viewPager.setCurrentItem(1);
        idle();
        final ActivityFragment activities = page(found, ActivityFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The three label tabs come from the server, starting with 全部.
                return activities.tabLayout.getTabCount() == 3;
            }
        });
        assertEquals("全部", activities.tabLayout.getTabAt(0).getText().toString());
        assertEquals("运动", activities.tabLayout.getTabAt(1).getText().toString());
        assertEquals("讲座", activities.tabLayout.getTabAt(2).getText().toString());

        idle();
        // getItem(0) is the sub page behind the 全部 tab, which lists every activity.
        final SubActivitiesFragmemt all = (SubActivitiesFragmemt) activities.adapter.getItem(0);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return all.adapter != null && all.adapter.getItemCount() == 2;
            }
        });
        View first = row(all.recyclerView, 0);
        final TextView join = (TextView) first.findViewById(R.id.join_tv);
        assertEquals("园区跑步赛", ((TextView) first.findViewById(R.id.name)).getText().toString());
        TestBackend.enableClicks();
        join.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // After a join the button switches to the sign_out text, and the next click quits.
                return join.getText().toString().equals(all.getString(R.string.sign_out));
            }
        });
        // The join request carries the row's activity id a1.
        assertEquals("a1", sent("/activity/joinActivity.json").form.get("activityId"));

        idle();
        TestBackend.enableClicks();
        join.performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // After quitting the button shows the sign_up text again, confirmed by an
                // exitActivity request.
                return join.getText().toString().equals(all.getString(R.string.sign_up));
            }
        });
        assertNotNull(sent("/activity/exitActivity.json"));

        idle();
        TestBackend.enableClicks();
        // Tapping the row itself, not the button, opens the activity detail screen.
        first.performClick();
        Intent detail = shadowOf(all.getActivity()).getNextStartedActivity();
        assertEquals(ActivityDetail3Activity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void profileListsTopicsTheUserJoinedAndOpensOne() {
        Intent intent = new Intent(com.valvanor.ccplus.CCApplicationDelegate.getAppContext(),
                com.valvanor.ccplus.ui.mine.PersonalInfoActivity.class);
        // serializable_data carries the id of the user whose profile is shown, sent later as
        // otherUserId.
        intent.putExtra("serializable_data", "u2");
        android.support.v4.app.FragmentActivity profile = Robolectric.buildActivity(
                com.valvanor.ccplus.ui.mine.PersonalInfoActivity.class, intent).setup().get();
        idle();
        AllHotTopicFragment topics = null;
        // Keeps the last AllHotTopicFragment among the profile's fragments; the test fails below
        // if there is none.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllHotTopicFragment) {
                topics = (AllHotTopicFragment) f;
            }
        }
        assertNotNull(topics);
        final AllHotTopicFragment joined = topics;
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return joined.adapter.getItemCount() == 2;
            }
        });
        StubServer.Recorded sent = sent("/topic/getAllLabelList.json");
        // The topic list request asks for joined topics of user u2, with item type
        // item_type_huati_zhuti.
        assertEquals("YES", sent.form.get("join"));
        assertEquals("u2", sent.form.get("otherUserId"));
        assertEquals("item_type_huati_zhuti", sent.form.get("itemType"));

        TestBackend.enableClicks();
        // The second row opens its topic with id s2 and type huati in the Intent extras.
        row(joined.recyclerView, 1).performClick();
        Intent topic = shadowOf(profile).getNextStartedActivity();
        assertEquals(com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("s2", topic.getStringExtra("serializable_key"));
        assertEquals(WaterFallFragment.TopicType.huati, topic.getSerializableExtra("type"));
    }

    /** A fresh without a sponsor can be reported too. */
    @Test
    public void freshWithoutSponsorCanBeReported() throws Exception {
        // One fresh with no sponsor field and no images; the feed must still bind it and let its
        // report button work.
        TestBackend.answer("ccplus/mobile/topic/getNewThingList.json",
                "{\"result\":true,\"currentPage\":1,\"totalPages\":1,\"list\":[{\"id\":\"p1\",\"content\":\"无名\",\"imageLabelList\":[]}]}");
        final WaterFallFragment feed = page(openCommunityTab(), WaterFallFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return feed.adapter != null && feed.adapter.getItemCount() == 1;
            }
        });
        TestBackend.enableClicks();
        row(feed.recyclerView, 0).findViewById(R.id.tv_reply).performClick();
        Intent report = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    /** One page of the feed with the given number of fresh. */
    private static String feedPage(int page, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Ids are p followed by page and index, so feedPage(2, 3) yields p2_0, p2_1 and p2_2.
            // Each has sponsor u4 and one image, and every item after the first is preceded by a
            // comma.
            list.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(page).append('_').append(i)
                    .append("\",\"content\":\"第").append(page).append("页\",\"sponsor\":{\"id\":\"u4\"},\"imageLabelList\":[{\"imgShortPath\":\"/topic/fresh1.png\"}]}");
        }
        // totalPages is fixed at 2, so the answer for page 2 is the last page.
        return "{\"result\":true,\"currentPage\":" + page + ",\"totalPages\":2,\"list\":[" + list + "]}";
    }

    @Test
    public void feedLoadsNextPageWhenScrolledToTheEnd() throws Exception {
        // The first load returns ten fresh from page 1.
        TestBackend.answer("ccplus/mobile/topic/getNewThingList.json", feedPage(1, 10));
        final WaterFallFragment feed = page(openCommunityTab(), WaterFallFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return feed.adapter != null && feed.adapter.getItemCount() == 10;
            }
        });
        // The page 2 answer is queued before scrolling, so the load that the scroll triggers
        // receives three more items.
        TestBackend.answer("ccplus/mobile/topic/getNewThingList.json", feedPage(2, 3));
        RecyclerView list = feed.recyclerView;
        // A 200 pixel high viewport, far shorter than ten rows, leaves room to scroll to the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        // The scroll distance is far beyond the content; RecyclerView stops at the last row, which
        // is what triggers loading more.
        list.scrollBy(0, 100000);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Ten rows from page 1 plus three from page 2 make 13.
                return feed.adapter.getItemCount() == 13;
            }
        });
        assertEquals("2", sent("/topic/getNewThingList.json").form.get("page"));
        // Page 2 of 2 was loaded, so the footer reports TheEnd.
        assertEquals(com.lzc.recyclermod.widget.LoadingFooter.State.TheEnd,
                com.lzc.recyclermod.FooterViewStateUtils.getFooterViewState(list));
    }

    @Test
    public void communityTabReloadsForAnotherPark() {
        FoundFragment found = openCommunityTab();
        found.viewPager.setCurrentItem(1);
        idle();
        final ActivityFragment activities = page(found, ActivityFragment.class);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return activities.tabLayout.getTabCount() == 3;
            }
        });
        // The request count and the first sub page are kept to prove both a reload and a rebuild
        // below.
        final int before = server.requests().size();
        Fragment oldPage = activities.adapter.getItem(0);
        com.valvanor.ccplus.model.ParkList.ParkEntity park = new com.valvanor.ccplus.model.ParkList.ParkEntity();
        park.id = "park-002";
        // The new park is saved before the event is posted, since the fragments receive the change
        // through the event.
        com.valvanor.ccplus.utils.PrefUtil.saveSelectedPark(park);
        // A change event on the default EventBus tells the community fragments the park has
        // changed.
        de.greenrobot.event.EventBus.getDefault().post(new com.valvanor.ccplus.model.ParkRefreshEvent(park,
                com.valvanor.ccplus.model.ParkRefreshEvent.Type.change));
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                StubServer.Recorded list = sent("/activity/getActivityList.json");
                StubServer.Recorded feed = sent("/topic/getNewThingList.json");
                // Both the activity list and the feed must be requested again with the new parkId.
                return server.requests().size() > before && list != null && "park-002".equals(list.form.get("parkId"))
                        && feed != null && "park-002".equals(feed.form.get("parkId"));
            }
        });
        assertEquals("park-002", activities.getParkId());
        // The old sub page is gone from the child fragments, so the pages were rebuilt for the new
        // park.
        assertFalse(activities.getChildFragmentManager().getFragments().contains(oldPage));
    }
}
