/*
 * Exercises the news, media and web screens, both as standalone activities and as parts of the
 * dashboard, home and about screens, against the gateway's fixed answers. Tests wait for adapters
 * to fill, click rows and read the intent each host started, or they wrap the work in withGateway
 * with FAILURE or null to check the error dialogs and hidden shimmers. Paging is driven by
 * scrolling a RecyclerView to its last row and idling the main looper. dispatchers() counts taken
 * before and after show that request queues stop when their screens close. ShadowDialog's list of
 * shown dialogs grows through a test, so the counts are taken relative to earlier dialogs.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.activities.AboutApp;
import com.brinonia.edsrbije.activities.DashboardActivity;
import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.MediaActivity;
import com.brinonia.edsrbije.activities.NewsActivity;
import com.brinonia.edsrbije.activities.SelectedNewsActivity;
import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.db.NewsRepository;
import com.brinonia.edsrbije.entity.NewsEntity;
import com.brinonia.edsrbije.fragments.NewsFragment;
import com.brinonia.edsrbije.viewmodel.NewsViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fixed screen size lets each RecyclerView lay out several rows, so row() finds holders for the
 * first positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
public class NewsJobsTest extends AppTest {

    @Test
    public void dashboardShowsThreeLatestNewsAndOpensOne() {
        // The dashboard and home screens both show the three latest items, and both are checked
        // with the same steps.
        for (Activity host : new Activity[]{Robolectric.setupActivity(DashboardActivity.class), Robolectric.setupActivity(HomeActivity.class)}) {
            RecyclerView news = host.findViewById(R.id.newsView);
            // count is the adapter's size and getChildCount is the number of rows laid out; both
            // must reach three before a row can be clicked.
            waitFor(() -> count(news) == 3 && news.getChildCount() == 3);
            assertEquals("Очитавање бројила сада и путем апликације", text(row(news, 0), R.id.nameNews));
            row(news, 0).performClick();
            // SLUG names the item to load. FIRST carries its opening text, which the item screen
            // shows at once while the rest loads.
            Intent open = started(host, SelectedNewsActivity.class);
            assertEquals("ocitavanje-brojila-putem-aplikacije", open.getStringExtra("SLUG"));
            assertTrue(open.getStringExtra("FIRST").startsWith("Корисници"));
        }
    }

    @Test
    public void newsTabShowsTopNewsAndPagesTheRest() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // On the dashboard the menu's news button starts NewsActivity. On home it swaps in the
        // news fragment, so the pending transactions are run right away.
        dashboard.findViewById(R.id.bottom_menu).findViewById(R.id.news).performClick();
        NewsActivity newsScreen = Robolectric.buildActivity(NewsActivity.class, started(dashboard, NewsActivity.class)).setup().get();
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        home.findViewById(R.id.bottom_menu).findViewById(R.id.news).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        Activity[] hosts = {newsScreen, home};
        // The observers are registered before any paging, so they count every notification from
        // here on.
        int[][] told = {told(newsScreen.findViewById(R.id.newsView)), told(home.findViewById(R.id.newsView))};
        for (int h = 0; h < hosts.length; h++) {
            Activity host = hosts[h];
            RecyclerView top = host.findViewById(R.id.topNewsView), list = host.findViewById(R.id.newsView);
            // The top list holds exactly three items, and the first page of the main list holds at
            // least five.
            waitFor(() -> count(top) == 3 && count(list) >= 5 && top.getChildCount() > 0 && list.getChildCount() > 0);
            row(top, 0).performClick();
            assertEquals("ocitavanje-brojila-putem-aplikacije", started(host, SelectedNewsActivity.class).getStringExtra("SLUG"));
            // The main list's first row is a different item from the top list's first row.
            row(list, 0).performClick();
            assertEquals("nova-trafostanica", started(host, SelectedNewsActivity.class).getStringExtra("SLUG"));
            // Scrolling to the last row brings the next page. The full count is nine, so the last
            // page is short.
            scrollToEnd(list);
            waitFor(() -> count(list) == 9);
            // Checks that the adapter told the view about every row; a count that grew without a
            // notification would leave told short of nine.
            assertEquals(9, told[h][0]);
        }
        // A row's text, 14sp by default, at the fixed density 3.5 and font scale 1.
        assertEquals(49f, ((TextView) ((RecyclerView) newsScreen.findViewById(R.id.newsView)).getChildAt(0).findViewById(R.id.nameNews)).getTextSize(), 0.01f);
        // Recreated by the system with the news tab showing, the tab is made by the no-argument constructor.
        homeScreen.recreate();
        // Recreating and idling runs the restore path, and the test fails if that throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsItemShowsItsPartsAndGalleryAndSwipeOrBackGoHome() {
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        RecyclerView news = dashboard.findViewById(R.id.newsView);
        waitFor(() -> news.getChildCount() == 3);
        row(news, 0).performClick();
        SelectedNewsActivity item = Robolectric.buildActivity(SelectedNewsActivity.class, started(dashboard, SelectedNewsActivity.class)).setup().get();
        // The title, date and first text are present straight after setup; textSecond and the
        // lists are waited for below.
        assertEquals("Очитавање бројила сада и путем апликације", text(item.findViewById(R.id.titleNews), 0));
        assertEquals("14.03.2025", text(item.findViewById(R.id.dateNews), 0));
        assertTrue(text(item.findViewById(R.id.textFirst), 0).startsWith("Корисници"));
        RecyclerView others = item.findViewById(R.id.newsView), media = item.findViewById(R.id.mediaView), gallery = item.findViewById(R.id.galleryView);
        // The other news and the media lists each hold two items, and the gallery lays out four
        // thumbnails.
        waitFor(() -> text(item.findViewById(R.id.textSecond), 0).startsWith("Довољно")
                && count(others) == 2 && count(media) == 2 && gallery.getChildCount() == 4);
        // A gallery thumbnail opens a full-image dialog, and its close button dismisses it.
        row(gallery, 1).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing() && full.findViewById(R.id.imageViewLayout) != null);
        full.findViewById(R.id.close).performClick();
        assertFalse(full.isShowing());
        item.findViewById(R.id.back).performClick();
        started(item, DashboardActivity.class);
        assertTrue(item.isFinishing());
        // After back, a horizontal swipe on the scroll view must also start the dashboard. x goes
        // from 40 to 300 at a fixed y of 60, with events 20 ms apart (0, 20, 40 and 60 ms).
        View scroll = item.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 40}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 260}, {MotionEvent.ACTION_UP, 300}};
        for (int i = 0; i < moves.length; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, moves[i][0], moves[i][1], 60, 0));
        }
        started(item, DashboardActivity.class);
    }

    @Test
    public void dashboardShowsARefusalOrANetworkErrorInPlaceOfItsShimmers() {
        // FAILURE makes the gateway refuse. null leaves no answer, so the error is a connection
        // exception.
        for (String answer : new String[]{FAILURE, null}) {
            withGateway(answer, () -> {
                for (Class<? extends Activity> type : List.of(DashboardActivity.class, HomeActivity.class)) {
                    // Dialogs are counted from before the host starts, because earlier hosts'
                    // dialogs stay in ShadowDialog's list.
                    int shown = ShadowDialog.getShownDialogs().size();
                    Activity host = Robolectric.setupActivity(type);
                    // The other news and the latest issues each show their own dialog.
                    waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
                    assertEquals(View.GONE, host.findViewById(R.id.shimmerLayout).getVisibility());
                    assertEquals(View.GONE, host.findViewById(R.id.shimmerLastArticals).getVisibility());
                    // Only the newest dialog's message is checked: a connection exception's text
                    // for null, or the server's fixed error text for FAILURE.
                    String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
                    assertTrue(message, answer == null ? message.contains("ConnectException") : message.equals("Грешка сервера."));
                }
            });
        }
    }

    @Test
    public void mediaBannerOpensPagedMediaWhoseLinkRowOpensTheWebPage() {
        for (Activity host : new Activity[]{Robolectric.setupActivity(DashboardActivity.class), Robolectric.setupActivity(HomeActivity.class)}) {
            // allMedia and mediaBanner both start MediaActivity. The first intent is read and
            // dropped, and the second builds the screen.
            host.findViewById(R.id.allMedia).performClick();
            started(host, MediaActivity.class);
            host.findViewById(R.id.mediaBanner).performClick();
            MediaActivity media = Robolectric.buildActivity(MediaActivity.class, started(host, MediaActivity.class)).setup().get();
            RecyclerView list = media.findViewById(R.id.mediaView);
            // The first page of media holds ten rows.
            waitFor(() -> count(list) == 10 && list.getChildCount() > 0);
            assertEquals("Портал Вести", text(row(list, 0), R.id.media));
            row(list, 0).performClick();
            Intent web = started(media, WebViewActivity.class);
            assertEquals("https://news.example/clanak/ocitavanje-iz-telefona", web.getStringExtra("URL"));
            assertEquals("Портал Вести", web.getStringExtra("TITLE"));
            // With ACTIVITY "inapp" the web page's back button only finishes the page, as the next
            // test checks.
            assertEquals("inapp", web.getStringExtra("ACTIVITY"));
        }
    }

    @Test
    public void webCardsOpenTheirPagesAndBackFollowsActivity() {
        for (Activity host : new Activity[]{Robolectric.setupActivity(DashboardActivity.class), Robolectric.setupActivity(HomeActivity.class)}) {
            // Each card starts WebViewActivity with its own URL and title.
            host.findViewById(R.id.prijavaKvarovaCard).performClick();
            Intent fault = started(host, WebViewActivity.class);
            assertTrue(fault.getStringExtra("URL").endsWith("/Prijava_kvarova_na_mrezi/"));
            assertEquals("Пријава кварова на мрежи", fault.getStringExtra("TITLE"));
            host.findViewById(R.id.neovlascenaPotrosnjaCard).performClick();
            assertEquals("Неовлашћена потрошња", started(host, WebViewActivity.class).getStringExtra("TITLE"));
            // www only reveals btnContainer, and btnWwww inside it starts the site page.
            host.findViewById(R.id.www).performClick();
            assertEquals(View.VISIBLE, host.findViewById(R.id.btnContainer).getVisibility());
            host.findViewById(R.id.btnWwww).performClick();
            Intent site = started(host, WebViewActivity.class);
            assertEquals("inapp", site.getStringExtra("ACTIVITY"));

            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, site).setup().get();
            assertEquals(site.getStringExtra("TITLE"), text(page.findViewById(R.id.nazivStranice), 0));
            assertEquals(site.getStringExtra("URL"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
            // Clearing first means the null check below proves that back started nothing.
            shadowOf(page).clearNextStartedActivities();
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
            assertNull(shadowOf(page).getNextStartedActivity());
        }
        // This intent, like one from a push, has no ACTIVITY, so back starts the dashboard
        // instead. The header shows only the URL's scheme and host.
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "https://www.portal.example/vest").putExtra("TITLE", "Вест");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, fromPush).setup().get();
        assertEquals("https://www.portal.example", text(page.findViewById(R.id.urlStranice), 0));
        page.findViewById(R.id.back).performClick();
        started(page, DashboardActivity.class);
    }

    @Test
    public void failureAnswerShowsItsErrorText() {
        // An unknown slug gets the gateway's not-found answer.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SelectedNewsActivity.class)
                .putExtra("NAME", "Стара вест").putExtra("SLUG", "uklonjena-vest");
        RecyclerView media = Robolectric.buildActivity(SelectedNewsActivity.class, unknown).setup().get().findViewById(R.id.mediaView);
        // selektovanaVest and the gallery's list (selektovanaVestSlike) both fail for an unknown slug.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && count(media) == 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals("Вест није пронађена.", shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // Refused, each request of the news screens shows the server's ErrorText: two each from the news
        // screen and tab, four from the item.
        withGateway(FAILURE, () -> {
            Robolectric.setupActivity(NewsActivity.class);
            newsTab();
            Robolectric.buildActivity(SelectedNewsActivity.class, unknown).setup();
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 + 8);
        });
        // subList(2, 10) skips the two earlier not-found dialogs and covers the eight new ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(2, 10)) {
            assertEquals("Грешка сервера.", shadowOf((AlertDialog) dialog).getMessage().toString());
        }
    }

    @Test
    public void networkFailureEndsThePlaceholdersAndSaysSo() {
        // A known slug, so any failure here comes from the network and not from a not-found
        // answer.
        Intent item = new Intent(RuntimeEnvironment.getApplication(), SelectedNewsActivity.class).putExtra("SLUG", "nova-trafostanica");
        withGateway(null, () -> {
            Activity[] screens = {Robolectric.setupActivity(NewsActivity.class), newsTab(),
                    Robolectric.buildActivity(SelectedNewsActivity.class, item).setup().get()};
            // Two requests of each screen have a placeholder; the item's other two have none.
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 6);
            for (Activity screen : screens) {
                // Not every screen has all three shimmers, so a missing one counts as hidden.
                for (int id : new int[]{R.id.shimmerTopLayout, R.id.shimmerLayout, R.id.shimmerLayoutMedia}) {
                    View shimmer = screen.findViewById(id);
                    assertTrue(shimmer == null || shimmer.getVisibility() == View.GONE);
                }
            }
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The message begins with Volley's NoConnectionError class name, which is how an
            // exception's toString begins.
            assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("com.android.volley.NoConnectionError"));
        }
    }

    @Test
    public void newsScreensStopTheirRequestQueuesWhenClosed() {
        // Taken before any screen opens. Each screen below adds request dispatchers, and they must
        // all be gone by the end.
        long before = dispatchers();
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        RecyclerView list = news.get().findViewById(R.id.newsView);
        waitFor(() -> count(list) >= 5 && list.getChildCount() > 0);
        scrollToEnd(list);
        waitFor(() -> count(list) == 9);
        news.destroy();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectedNewsActivity.class).putExtra("SLUG", "nova-trafostanica");
        ActivityController<SelectedNewsActivity> item = Robolectric.buildActivity(SelectedNewsActivity.class, open).setup();
        RecyclerView media = item.get().findViewById(R.id.mediaView);
        waitFor(() -> count(media) == 2);
        item.destroy();
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        RecyclerView latest = dashboard.get().findViewById(R.id.newsView);
        waitFor(() -> count(latest) == 3);
        dashboard.destroy();
        AboutApp tab = newsTab();
        waitFor(() -> count(tab.findViewById(R.id.newsView)) >= 5);
        // The fragment is removed with commitNow so its teardown runs before the final wait.
        tab.getSupportFragmentManager().beginTransaction().remove(tab.getSupportFragmentManager().getFragments().get(0)).commitNow();
        // The count falls back to its starting value only once every screen and the tab have gone.
        waitFor(() -> dispatchers() == before);
    }

    @Test
    public void viewModelKeepsEarlierPagesWhenTheNextArrives() {
        // The model is built directly on a new repository, and the about screen is passed to
        // getNews as its activity.
        NewsViewModel model = new NewsViewModel(new NewsRepository());
        Activity host = Robolectric.setupActivity(AboutApp.class);
        // The first call asks for five rows, and the same LiveData must grow when the second call,
        // which starts at 8 (3 + 5), returns. The last page is short, so the total is nine.
        LiveData<List<NewsEntity>> news = model.getNews(3, 5, host);
        waitFor(() -> news.getValue().size() == 5 && !model.getIsLoading().getValue());
        model.getNews(8, 5, host);
        waitFor(() -> !model.getIsLoading().getValue());
        assertEquals(9, news.getValue().size());
    }

    @Test
    public void pagingShowsNoRowTwiceAndStopsAfterAShortPage() {
        Activity[] screens = {Robolectric.setupActivity(MediaActivity.class), Robolectric.setupActivity(NewsActivity.class), newsTab()};
        // The expected total for each screen and the view that holds each row's title.
        int[] totals = {13, 9, 9}, titles = {R.id.titleMedia, R.id.nameNews, R.id.nameNews};
        for (int s = 0; s < screens.length; s++) {
            RecyclerView list = screens[s].findViewById(s == 0 ? R.id.mediaView : R.id.newsView);
            View loading = screens[s].findViewById(R.id.loading);
            int total = totals[s];
            waitFor(() -> count(list) > 0 && list.getChildCount() > 0);
            // Four rounds of reaching the end and stepping back 40px give the list repeated
            // chances to ask for more; the count must stay at the total.
            for (int i = 0; i < 4; i++) {
                scrollToEnd(list);
                waitFor(() -> count(list) >= total);
                list.scrollBy(0, -40);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(total, count(list));
            assertEquals(View.GONE, loading.getVisibility());
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < total; i++) {
                // Binding each position into a fresh holder reads the title of every row, even
                // rows never laid out, so a page added twice shows up as a repeated title.
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
                list.getAdapter().bindViewHolder(holder, i);
                assertTrue(seen.add(text(holder.itemView, titles[s])));
            }
        }
    }

    @Test
    public void mediaPagesAreInsertedAndANetworkErrorLeavesPagingToTryAgain() {
        // With no network the first load shows one dialog and hides the shimmer.
        withGateway(null, () -> {
            MediaActivity media = Robolectric.setupActivity(MediaActivity.class);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
            assertEquals(View.GONE, media.findViewById(R.id.shimmerLayout).getVisibility());
        });
        // Counted after the first screen, so the wait at the end checks only the second screen's
        // queue.
        long threads = dispatchers();
        ActivityController<MediaActivity> screen = Robolectric.buildActivity(MediaActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.mediaView);
        waitFor(() -> count(list) == 10 && list.getChildCount() > 0);
        List<Integer> inserted = new ArrayList<>();
        // Records every insert as a start and count pair.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.addAll(List.of(start, count));
            }
        });
        // The second page fails: a second dialog appears and the loading row is hidden again.
        withGateway(null, () -> {
            scrollToEnd(list);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
            assertEquals(View.GONE, screen.get().findViewById(R.id.loading).getVisibility());
        });
        // Stepping back and returning to the end asks for the failed page again.
        list.scrollBy(0, -40);
        scrollToEnd(list);
        waitFor(() -> count(list) == 13);
        // The retried page arrives as one insert of 3 rows at position 10.
        assertEquals(List.of(10, 3), inserted);
        // The screen's one request queue stops with it.
        screen.destroy();
        waitFor(() -> dispatchers() == threads);
    }

    // helpers

    private static int count(RecyclerView view) {
        // Returns 0 before an adapter is attached, so waits can poll from setup on.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private static View row(RecyclerView view, int position) {
        // Only laid-out positions have a holder, so callers wait for child views first.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view id in row, or of the view itself when id is 0. */
    private static String text(View row, int id) {
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    private static void scrollToEnd(RecyclerView view) {
        // Scrolling to the last position and idling lets any paging that the scroll triggers run.
        view.scrollToPosition(count(view) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A NewsFragment in a screen that sends no requests of its own. */
    private static AboutApp newsTab() {
        AboutApp host = Robolectric.setupActivity(AboutApp.class);
        // commitNow attaches the fragment to the content root, so its views exist when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsFragment(host)).commitNow();
        return host;
    }

    /** The item count that the adapter has told the view of, kept from now on. */
    private static int[] told(RecyclerView view) {
        // An array, so the observer can update the value the caller holds: onChanged resets it to
        // the adapter's count and inserts add to it.
        int[] told = {count(view)};
        view.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = count(view);
            }

            @Override
            public void onItemRangeInserted(int start, int n) {
                told[0] += n;
            }
        });
        return told;
    }

    private static Intent started(Activity from, Class<?> to) {
        // Consumes the next started intent and checks its target class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
