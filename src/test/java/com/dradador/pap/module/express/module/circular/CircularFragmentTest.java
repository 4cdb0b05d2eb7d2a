/*
 * Opens the notices tab as a signed-in courier and checks paging, opening and signing against the
 * backend replacement's data. The list is a PullRefreshListView whose HeaderViewListAdapter wraps
 * the CircularAdapter, so list positions count header and footer rows while adapter indexes do
 * not; getHeadersCount converts one to the other. Signing happens in CircularDetailActivity, built
 * from the intent the list started, and the bean behind the list row is expected to change as
 * well.
 */
package com.dradador.pap.module.express.module.circular;

import static com.dradador.pap.module.express.ExpressTests.find;
import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static com.dradador.pap.module.express.ExpressTests.onScreen;
import static com.dradador.pap.module.express.ExpressTests.row;
import static com.dradador.pap.module.express.ExpressTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.circular.adapter.CircularAdapter;
import com.dradador.pap.module.express.module.circular.bean.Circular;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Notices: the list for the signed-in courier, ten a page with more loaded from the footer, a
 * notice's detail, and signing it.
 */
@RunWith(RobolectricTestRunner.class)
public class CircularFragmentTest {

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        ExpressTests.signIn(ExpressTests.WANG, "0");
    }

    @Test
    public void noticesArePagedOpenedAndSigned() throws Exception {
        MainActivity main = ExpressTests.start().get();
        tap(main.findViewById(R.id.rb_gggl));
        PullRefreshListView list = main.getSupportFragmentManager().findFragmentByTag("movie").getView()
                .findViewById(R.id.circular_listview);
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        final CircularAdapter notices = (CircularAdapter) wrapper.getWrappedAdapter();
        // The first load fills one page of ten; after the footer tap fifteen shows the next page
        // was appended, not swapped in.
        idleUntil("first page", () -> notices.getCount() == 10);
        assertEquals("关于严格落实寄递实名制的通知", notices.getItem(0).getTitle());

        // The footer loads the next page, which holds the other five notices.
        tap(row(list, wrapper.getCount() - 1));
        idleUntil("second page", () -> notices.getCount() == 15);

        // Finds the first unsigned notice (isChecked "0"); at least one of the fifteen has to be
        // unsigned for this loop to stop.
        int row = 0;
        while (!"0".equals(notices.getItem(row).getIsChecked())) {
            row++;
        }
        final Circular notice = notices.getItem(row);
        // The adapter index plus the header count gives the list position; the tap goes to
        // item_layout inside the row, whose listener starts the detail.
        tap(row(list, wrapper.getHeadersCount() + row).findViewById(R.id.item_layout));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The detail is told the adapter index, not the list position: with one header, row 3 of
        // the adapter sits at list position 4 but sends 3.
        assertEquals(row, opened.getIntExtra("position", -1));
        CircularDetailActivity detail = Robolectric.buildActivity(CircularDetailActivity.class, opened).setup().get();
        onScreen(detail.findViewById(R.id.tv_detail_title));
        assertEquals(notice.getTitle(), ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("圆通速递狮山网点", ((TextView) detail.findViewById(R.id.tv_detail_branch)).getText().toString());
        final View sign = detail.findViewById(R.id.btn_detail_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());

        tap(sign);
        // After a successful signing the sign button is hidden as INVISIBLE, not GONE.
        idleUntil("signed", () -> sign.getVisibility() == View.INVISIBLE);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        // The backend record is matched by the field name exactly as the app sends it.
        assertTrue(find("express/sign", "noticeReveiveRecordId", notice.getNoticeReveiveRecordId()) != null);
        // The list learns of the signing too.
        idleUntil("row marked signed", () -> "1".equals(notice.getIsChecked()));
    }
}
