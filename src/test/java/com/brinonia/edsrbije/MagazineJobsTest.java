/*
 * Exercises the magazine and search screens, the magazine tab fragment and the PDF readers under
 * Robolectric against GatewayServer. row and scroll lay a RecyclerView out at fixed sizes so that
 * rows bind and scroll listeners fire, which is how end-of-list paging is set off. next drains the
 * activity's started intents up to the first one for a given screen. AppTest.dispatchers counts
 * Volley network threads, so a rise of exactly four shows that a screen used one request queue,
 * and a return to the starting count shows that the queue stopped. withGateway swaps in a refusing
 * or unreachable gateway to reach the error dialogs.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.activities.ArticalActivity;
import com.brinonia.edsrbije.activities.DashboardActivity;
import com.brinonia.edsrbije.activities.HomeActivity;
import com.brinonia.edsrbije.activities.SearchActivity;
import com.brinonia.edsrbije.activities.SelectPDFActivity;
import com.brinonia.edsrbije.activities.SelectedArticalActivity;
import com.brinonia.edsrbije.activities.SelectedNewsActivity;
import com.brinonia.edsrbije.fragments.ArticalFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MagazineJobsTest extends AppTest {

    /** Lays the list out on a tall screen, binding its rows (and firing its scroll listener). */
    private static View row(RecyclerView list, int position) {
        // Exact specs force this size whatever the list's layout params say; getChildAt then
        // counts only laid-out children, which on this tall list start at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(position);
    }

    /** Lays the list out shorter than its rows and scrolls it a little, as a user does. */
    private static void scroll(RecyclerView list) {
        // At 400 pixels the rows overflow, so scrollBy really moves the list and the scroll
        // listener gets a nonzero dy.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100);
    }

    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // -1 tells a list whose adapter is not yet set apart from one that is set but empty.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // Intents for other screens are taken off the queue and skipped; null comes back when none
        // matches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardStripOpensTheTappedIssue() {
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        RecyclerView strip = activity.findViewById(R.id.lastArticals);
        waitFor(() -> count(strip) == 5);
        // Laying out the strip binds its rows before the tap, and the tap starts
        // SelectedArticalActivity with that issue's slug.
        row(strip, 1).performClick();
        assertEquals("energija-49", next(activity, SelectedArticalActivity.class).getStringExtra("slug"));
    }

    @Test
    public void magazineScreenShowsNewestIssueItsHeadlinesAndPagesTheOlderOnes() {
        // Taken before setup, so the later difference counts only the queues this screen started.
        long before = dispatchers();
        ArticalActivity activity = Robolectric.setupActivity(ArticalActivity.class);
        RecyclerView list = activity.findViewById(R.id.articalView);
        // Both the five-row list and the newest issue's title must be in before the checks.
        waitFor(() -> count(list) == 5 && text(activity, R.id.titleArtical).length() > 0);
        assertEquals("Енергија број 50", text(activity, R.id.titleArtical));
        assertEquals("Нова трафостаница у раду", text(activity, R.id.titleTwo));
        // The second headline opens the newest issue at the page that headline sits on, passed as
        // the page extra.
        activity.findViewById(R.id.titleSecond).performClick();
        Intent issue = next(activity, SelectedArticalActivity.class);
        assertEquals("energija-50", issue.getStringExtra("slug"));
        assertEquals(2, issue.getIntExtra("page", -1));
        // Reaching the end of the list loads the next page: issues 49..41, each once, told as inserted.
        int[] inserted = new int[2];
        // The observer keeps the last inserted range; {5, 4} means four rows appended after the
        // first five rather than a reset, giving nine rows from 49 down to 41.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Laying the list out shows its last row, which sets off loading the next page.
        row(list, 0);
        waitFor(() -> count(list) == 9);
        assertArrayEquals(new int[] {5, 4}, inserted);
        assertEquals("Енергија број 41", ((TextView) row(list, 8).findViewById(R.id.articalTitle)).getText().toString());
        // Row 0 of the list is issue 49, because the newest issue is shown separately at the top.
        row(list, 0).performClick();
        assertEquals("energija-49", next(activity, SelectedArticalActivity.class).getStringExtra("slug"));
        // After the last page a scroll brings no spinner back; one request queue served every page.
        scroll(list);
        // The spinner stays hidden, so no further page is requested once the last page has
        // arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(4, dispatchers() - before);
    }

    @Test
    public void magazineScreenAndTabTellOfARefusalAndOfANetworkFailure() {
        // When every answer is the refusal, the screen shows two dialogs; the latest carries the
        // ErrorText from FAILURE.
        withGateway(FAILURE, () -> {
            Robolectric.setupActivity(ArticalActivity.class);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        });
        assertEquals("Грешка сервера.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With the port closed, the next screen adds two more dialogs, and both shimmers are
        // hidden instead of running on.
        withGateway(null, () -> {
            ArticalActivity activity = Robolectric.setupActivity(ArticalActivity.class);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 4);
            assertEquals(View.GONE, activity.findViewById(R.id.shimmerLastLayout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.shimmerLayout).getVisibility());
            AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
            // The tab built with a host argument on a plain AppCompatActivity fails the same way,
            // bringing the total of shown dialogs to six.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArticalFragment(host)).commitNow();
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 6);
            assertEquals(View.GONE, host.findViewById(R.id.shimmerLastLayout).getVisibility());
            assertEquals(View.GONE, host.findViewById(R.id.shimmerLayout).getVisibility());
        });
    }

    @Test
    public void magazineTabMadeByTheSystemPagesWithOneQueueThatGoesWithIt() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        FragmentManager fragments = host.getSupportFragmentManager();
        // Taken after the host's setup, so only the tab's queue is measured.
        long before = dispatchers();
        // The system makes a restored fragment with the no-argument constructor.
        ArticalFragment tab = new ArticalFragment();
        fragments.beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = host.findViewById(R.id.articalView);
        waitFor(() -> count(list) == 5 && text(host, R.id.titleArtical).length() > 0);
        row(list, 0);
        waitFor(() -> count(list) == 9);
        assertEquals(4, dispatchers() - before);
        // Removing the tab must stop its queue: its four threads go and the count returns to the
        // baseline.
        fragments.beginTransaction().remove(tab).commitNow();
        waitFor(() -> dispatchers() == before);

        // A tab left while its newest issue is on the way takes the answer without a crash.
        PrintStream out = System.out;
        // System.out is captured so that the loop can see the poslednjiBroj: ok line before the
        // tab is removed.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            ArticalFragment left = new ArticalFragment();
            fragments.beginTransaction().add(android.R.id.content, left).commitNow();
            TextView title = left.requireView().findViewById(R.id.titleArtical);
            // Thread.sleep rather than waitFor keeps the main looper still, so the answer is not
            // yet delivered when the tab is removed.
            long end = System.currentTimeMillis() + 10000;
            while (!log.toString().contains("poslednjiBroj: ok") && System.currentTimeMillis() < end) Thread.sleep(20);
            fragments.beginTransaction().remove(left).commitNow();
            // Idling then delivers the answer to the removed tab: the title is still set on its
            // view, and the queue is stopped.
            waitFor(() -> title.getText().length() > 0 && dispatchers() == before);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void homeMagazineTabShowsTheNewestIssueAndOpensAHeadlineAtItsPage() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_menu)).setSelectedItemId(R.id.artical);
        // titleThree is looked up on each poll because the tab's view may not exist yet right
        // after the selection.
        waitFor(() -> activity.findViewById(R.id.titleThree) != null && text(activity, R.id.titleThree).length() > 0
                && count(activity.findViewById(R.id.articalView)) == 5);
        assertEquals("Зима без прекида", text(activity, R.id.titleThree));
        activity.findViewById(R.id.titleThird).performClick();
        Intent issue = next(activity, SelectedArticalActivity.class);
        assertEquals("energija-50", issue.getStringExtra("slug"));
        assertEquals(3, issue.getIntExtra("page", -1));
        RecyclerView list = activity.findViewById(R.id.articalView);
        // The tab inside HomeActivity pages the same way, from 5 to 9 rows.
        row(list, 0);
        waitFor(() -> count(list) == 9);
    }

    @Test
    public void issueOpensAtTheAskedPageAndTheLoadingViewGoes() {
        // Page 2 is requested; once loading is gone, the six-page PDF is shown at page index 2.
        Intent intent = new Intent().putExtra("slug", "energija-50").putExtra("page", 2);
        SelectedArticalActivity activity = Robolectric.buildActivity(SelectedArticalActivity.class, intent).setup().get();
        PDFView pdf = activity.findViewById(R.id.pdfView);
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals(6, pdf.getPageCount());
        assertEquals(2, pdf.getCurrentPage());
    }

    @Test
    public void searchShowsNewsAndIssuesLoadsMoreOfEachAndOpensAnIssue() {
        ArticalActivity magazine = Robolectric.setupActivity(ArticalActivity.class);
        magazine.findViewById(R.id.search).performClick();
        // Counted after the magazine screen's queue started, so the later difference of four is
        // the search screen's queue alone.
        long before = dispatchers();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, next(magazine, SearchActivity.class)).setup().get();
        RecyclerView news = activity.findViewById(R.id.newsView);
        RecyclerView issues = activity.findViewById(R.id.articalView);
        EditText field = activity.findViewById(R.id.searchText);
        // setCurrentFocus gives the activity a focused view, as it has on a device when the search
        // key is pressed.
        shadowOf(activity).setCurrentFocus(field);
        field.setText("струј");
        // The search action queries news and issues together, and each list gets three rows.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(news) == 3 && count(issues) == 3);
        assertEquals("Очитавање бројила сада и путем апликације", ((TextView) row(news, 0).findViewById(R.id.nameNews)).getText().toString());
        row(news, 0).performClick();
        // News rows open SelectedNewsActivity with the extra named SLUG, while issue rows use
        // slug.
        assertEquals("ocitavanje-brojila-putem-aplikacije", next(activity, SelectedNewsActivity.class).getStringExtra("SLUG"));
        // moreLoad pages the news and moreLoad2 the issues; news grows from 3 to 6 rows but issues
        // only to 4.
        activity.findViewById(R.id.moreLoad).performClick();
        activity.findViewById(R.id.moreLoad2).performClick();
        waitFor(() -> count(news) == 6 && count(issues) == 4);
        assertEquals(4, dispatchers() - before);
        // Kept to check that a repeated search pages the same way.
        String fourth = title(row(news, 3), R.id.nameNews);
        assertEquals("Енергија број 43", ((TextView) row(issues, 3).findViewById(R.id.articalTitle)).getText().toString());
        row(issues, 3).performClick();
        // From search, an issue opens SelectPDFActivity rather than SelectedArticalActivity.
        Intent pdf = next(activity, SelectPDFActivity.class);
        assertEquals("energija-43", pdf.getStringExtra("slug"));
        SelectPDFActivity reader = Robolectric.buildActivity(SelectPDFActivity.class, pdf).setup().get();
        waitFor(() -> reader.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.pdfView).getVisibility());

        // A new search pages from its own start again.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(news) == 3);
        activity.findViewById(R.id.moreLoad).performClick();
        waitFor(() -> count(news) == 6);
        assertEquals(fourth, title(row(news, 3), R.id.nameNews));

        field.setText("ништа слично");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no matches shows noContent.
        waitFor(() -> activity.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        assertEquals(0, count(news) + count(issues));
    }

    @Test
    public void searchTellsOfARefusalAndOfANetworkFailure() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText field = activity.findViewById(R.id.searchText);
        shadowOf(activity).setCurrentFocus(field);
        field.setText("струј");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(activity.findViewById(R.id.newsView)) == 3);
        withGateway(null, () -> {
            // A failed page load shows one dialog, hides the loadNews spinner and shows moreLoad
            // again so that it can be retried.
            activity.findViewById(R.id.moreLoad).performClick();
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
            assertEquals(View.GONE, activity.findViewById(R.id.loadNews).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.moreLoad).getVisibility());
            // A failed new search also ends the shimmer.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
            assertEquals(View.GONE, activity.findViewById(R.id.shimmerLayout).getVisibility());
        });
        withGateway(FAILURE, () -> {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
        });
        assertEquals("Грешка сервера.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void searchBelowThreeCharactersSendsNothing() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        EditText field = activity.findViewById(R.id.searchText);
        shadowOf(activity).setCurrentFocus(field);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // Two characters are below the three-character minimum, so searchBox stays hidden and
            // nothing is sent.
            field.setText("50");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(View.GONE, activity.findViewById(R.id.searchBox).getVisibility());
            field.setText("број");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> count(activity.findViewById(R.id.articalView)) == 3);
        } finally {
            System.setOut(out);
        }
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the count: a text ending in its only match splits into 2 pieces, giving 1.
        assertEquals(1, log.toString().split("\\[gateway\\] pretraga", -1).length - 1);
    }

    @Test
    public void anIssueWhosePdfCantBeDecodedKeepsTheLoadingView() {
        // Older log entries are cleared so that only this screen's BASE64PDF entry ends the wait.
        ShadowLog.clear();
        Intent intent = new Intent().putExtra("slug", "energija-41");
        SelectedArticalActivity activity = Robolectric.buildActivity(SelectedArticalActivity.class, intent).setup().get();
        waitFor(() -> !ShadowLog.getLogsForTag("BASE64PDF").isEmpty());
        // Decoding failed, so the loading view stays, the PDF view stays invisible and no alert
        // dialog is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pdfView).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
