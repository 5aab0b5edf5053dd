/*
 * Turns the raw media list into grid items and owns the grid view that the activity shows. Media
 * are sorted newest first and split into a today group and a history group, each preceded by its
 * header. A single end marker closes a non-empty list.
 */
package com.elverix.aajachat.business.chat.resource;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.chat.resource.bean.ResourceBaseBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceEndBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceHeaderBean;
import com.elverix.aajachat.business.chat.resource.bean.ResourceMediaBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ResourceListPresenter extends BasePresenter {

    private ResourceGridView gridView;

    ResourceListPresenter(Context context, List<ResourceMediaBean> resourceList) {
        super(context);
        gridView = new ResourceGridView(context, buildResourceItems(resourceList));
    }

    @Override
    public View getView() {
        return gridView;
    }

    private List<ResourceBaseBean> buildResourceItems(List<ResourceMediaBean> resourceList) {
        List<ResourceBaseBean> items = new ArrayList<>();
        List<ResourceBaseBean> todayList = new ArrayList<>();
        List<ResourceBaseBean> historyList = new ArrayList<>();

        // Sorts the caller's list in place, newest first. For example, timestamps 5 and 9 compare
        // to 1, so 9 comes before 5. A null list throws here.
        Collections.sort(resourceList, new Comparator<ResourceMediaBean>() {
            @Override
            public int compare(ResourceMediaBean o1, ResourceMediaBean o2) {
                return compareTimeStamps(o1, o2);
            }

            public int compareTimeStamps(ResourceMediaBean lhs, ResourceMediaBean rhs) {
                return lhs.mTimeStamp == rhs.mTimeStamp ? 0 : (lhs.mTimeStamp < rhs.mTimeStamp ? 1 : -1);
            }
        });
        // One Calendar is reused: it is first set to now to read the current year and day, then
        // reset to each item's timestamp.
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        for (ResourceMediaBean media : resourceList) {
            calendar.setTimeInMillis(media.mTimeStamp);
            // An item counts as today when it is in the current year and its day of year is not
            // before today's. With today as day 120, day 120 goes to today, while day 119 or any
            // day of a past year goes to history.
            if (year == calendar.get(Calendar.YEAR) && dayOfYear <= calendar.get(Calendar.DAY_OF_YEAR)) {
                todayList.add(media);
            } else {
                historyList.add(media);
            }
        }

        if (!todayList.isEmpty()) {
            items.add(new ResourceHeaderBean(context.getString(R.string.today)));
            items.addAll(todayList);
        }
        if (!historyList.isEmpty()) {
            items.add(new ResourceHeaderBean(context.getString(R.string.history)));
            items.addAll(historyList);
        }
        // An empty input gives an empty list with no headers and no end marker.
        if (!items.isEmpty()) {
            items.add(new ResourceEndBean());
        }
        return items;
    }
}
