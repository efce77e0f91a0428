/*
 * Controls the home screen: it exposes the root's content through the base controller and
 * publishes the current day name and day-part label as observables. Nothing is published until the
 * controller is attached. From then on, each hourly clock tick recomputes both labels from the
 * same instant. Each label is pushed to subscribers only when its text differs from the last
 * value.
 */
package ca.evtara.fiberemote.core.home.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.home.HomeRoot;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.ui.dynamic.impl.DynamicContentRootControllerImpl;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class HomeControllerImpl extends DynamicContentRootControllerImpl implements HomeController {

    /**
     * Both subjects are written only from the hourly tick callback and read through displayDay and
     * displayDayPart. Because updates use notifyEventIfChanged, a tick that yields the same text
     * as before emits nothing.
     */
    private final SCRATCHBehaviorSubject<String> displayDay = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<String> displayDayPart = SCRATCHObservables.behaviorSubject();

    private final DateFormatter dateFormatter;
    private final SCRATCHClock clock;

    public HomeControllerImpl(HomeRoot root, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager, DateFormatter dateFormatter, SCRATCHClock clock) {
        super(root, controllerFactory, onBoardingManager);
        this.dateFormatter = dateFormatter;
        this.clock = clock;
    }

    @Override
    public HomeRoot getDynamicContentRoot() {
        return (HomeRoot) super.getDynamicContentRoot();
    }

    @Override
    protected OnBoardingSection getOnBoardingSection() {
        return OnBoardingSection.HOME;
    }

    @Override
    public String getTitle() {
        return CoreLocalizedStrings.MENU_HOME_LABEL.get();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // The tick subscription is created per attach with that attach's subscription manager. The
        // callback reaches the controller through the parent it is given rather than through an
        // inner-class capture.
        clock.tickByHour().subscribe(new UpdateDisplayDayAndDayPartCallback(subscriptionManager, this));
    }

    private void updateDisplayDay(KompatInstant currentDate) {
        String simpleDate = dateFormatter.formatDate(currentDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        // The long formatted date is cut on runs of commas and spaces, and the first token is
        // taken as the weekday. If the format gave "monday, january 5", the tokens would be
        // "monday", "january", "5", and the label would become "Monday". If splitting leaves no
        // tokens, the label is empty.
        String[] splitSimpleString = simpleDate.split("[, ]+");
        String dayOfTheWeek = splitSimpleString.length > 0 ? splitSimpleString[0] : "";

        displayDay.notifyEventIfChanged(StringUtils.capitalizeFirstLetter(dayOfTheWeek));
    }

    private void updateDisplayDayPart(KompatInstant currentDate) {
        String displayedDayPart;
        // The hour is read in the system time zone and mapped as follows: 4–11 is morning, 12–17
        // is afternoon, 18–22 is evening, and 23 or 0–3 is night. For example, 3 gives night, 22
        // gives evening and 23 gives night.
        int hour = SCRATCHDateUtils.instantToLocalDateTimeInSystemTimezone(currentDate).getHour();
        if (hour >= 4 && hour < 23) {
            if (hour < 12) {
                displayedDayPart = CoreLocalizedStrings.DAY_PART_TITLE_MORNING.get(); // between 4h and 12h
            } else if (hour < 18) {
                displayedDayPart = CoreLocalizedStrings.DAY_PART_TITLE_AFTERNOON.get(); // between 12h and 18h
            } else {
                displayedDayPart = CoreLocalizedStrings.DAY_PART_TITLE_EVENING.get(); // between 18h and 23h
            }
        } else {
            displayedDayPart = CoreLocalizedStrings.DAY_PART_TITLE_NIGHT.get(); //between 23h and 4h
        }
        displayDayPart.notifyEventIfChanged(displayedDayPart);
    }

    @Override
    public SCRATCHObservable<String> displayDay() {
        return displayDay;
    }

    @Override
    public SCRATCHObservable<String> displayDayPart() {
        return displayDayPart;
    }

    /**
     * Static nested class, so the subscription holds no implicit reference to the controller; the
     * controller is passed in as the parent.
     */
    private static class UpdateDisplayDayAndDayPartCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHMoment, HomeControllerImpl> {
        UpdateDisplayDayAndDayPartCallback(SCRATCHSubscriptionManager subscriptionManager, HomeControllerImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHMoment event, HomeControllerImpl parent) {
            // One instant is converted and used for both updates, so the day name and the day part
            // always describe the same moment.
            KompatInstant currentInstant = event.toInstant();
            parent.updateDisplayDay(currentInstant);
            parent.updateDisplayDayPart(currentInstant);
        }
    }
}
