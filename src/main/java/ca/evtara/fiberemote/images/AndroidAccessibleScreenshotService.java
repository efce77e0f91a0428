/*
 * Builds a tall annotated screenshot of a view. Each page is captured, every focusable node on it
 * is outlined and numbered, and a text strip lists each number with the node's text and states.
 * capture() posts the first full-height capture. Each step then scrolls down one view height and
 * captures only the newly revealed strip, rescheduling itself for plain views or through the
 * CaptureViewOnScrolled listener for a RecyclerView. The page list, description list and node
 * counter are shared by all steps of one capture, so numbering continues across pages. When
 * nothing more can scroll, the pages are stacked, the strips appended below, and the result is
 * sent to the subject behind the returned promise.
 */
package ca.evtara.fiberemote.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.images.MetaBitmap;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidAccessibleScreenshotService {

    /**
     * Root of the capture; its window position and height define every source region and the
     * coordinates of the highlights.
     */
    private final View view;
    /**
     * Used only as the PixelCopy source on API 26 and later.
     */
    private final Window window;
    /**
     * Scroll listener that drives RecyclerView captures; it is kept so the last step can
     * unregister it, and is set back to null then.
     */
    private CaptureViewOnScrolled captureViewOnScrolled;

    AndroidAccessibleScreenshotService(View view, Window window) {
        this.view = view;
        this.window = window;
    }

    /**
     * If the view is a RecyclerView : scroll down and take bitmap screenshoot with each scroll.
     * Else : take only bitmap screenshoot of full visible view.
     *
     * @return A Promise that will be fulfill by the full scrolled view <code>Bitmap</code>.
     */
    public SCRATCHPromise<MetaBitmap> capture() {
        // Per-call state passed to every step: pages in capture order, description strips for the
        // pages that had nodes, and a running node count used to number highlights across pages.
        final List<Bitmap> highlightedAccessibleContentsBitmaps = new ArrayList<>();
        final List<Bitmap> accessibilityDescriptionBitmaps = new ArrayList<>();
        final AtomicInteger numberOfAccessibilityNode = new AtomicInteger(0);
        final SCRATCHBehaviorSubject<MetaBitmap> fullScrolledBitmap = SCRATCHObservables.behaviorSubject();

        // A RecyclerView step does not reschedule itself after scrollBy; instead each scroll is
        // reported to this listener, which posts the next capture for the strip that was revealed.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            captureViewOnScrolled = new CaptureViewOnScrolled(this, fullScrolledBitmap, highlightedAccessibleContentsBitmaps, accessibilityDescriptionBitmaps, numberOfAccessibilityNode);
            recyclerView.addOnScrollListener(captureViewOnScrolled);
        }

        // Runs on the view's UI thread queue rather than inside this call; the first page covers
        // the whole view height from offset 0.
        view.post(() -> {
            captureAccessibleViewAndScrollDown(view, 0, view.getHeight(), numberOfAccessibilityNode, highlightedAccessibleContentsBitmaps, accessibilityDescriptionBitmaps, fullScrolledBitmap);
        });

        // The caller's promise is built from this subject, which receives the stitched MetaBitmap
        // only in the final step.
        return fullScrolledBitmap.convert(SCRATCHPromise.fromFirst());
    }

    /**
     * One step of the capture loop: topOffsetWindow is the view row where new content begins, and
     * height is how many rows from there are captured. After highlighting, the step either scrolls
     * down and arranges the next step, or stitches all pages and notifies the subject. Example: a
     * 1000 px ScrollView that can only move 400 px further makes the next step capture from offset
     * 600 with height 400, the strip that just appeared.
     */
    private void captureAccessibleViewAndScrollDown(final View view,
                                                    final int topOffsetWindow,
                                                    final int height,
                                                    final AtomicInteger numberOfAccessibilityNode,
                                                    final List<Bitmap> highlightedAccessibleContentsBitmaps,
                                                    final List<Bitmap> accessibilityDescriptionBitmaps,
                                                    final SCRATCHBehaviorSubject<MetaBitmap> fullScrolledBitmap) {

        // The highlight function is built when the step starts and runs on the bitmap once the
        // capture promise resolves; its node counter is shared by all steps.
        captureView(view, topOffsetWindow, height)
                .onSuccessReturn(new HighlightAccessibleContentsFunction(view, topOffsetWindow, numberOfAccessibilityNode))
                .onSuccess(highlightedAccessibleContentsBitmap -> {
                    highlightedAccessibleContentsBitmaps.add(highlightedAccessibleContentsBitmap.highlightedAccessibleContentBitmap());
                    // Pages without any qualifying node add no description strip, so the two lists
                    // can differ in length.
                    if (highlightedAccessibleContentsBitmap.accessibilityDescriptionBitmap().isPresent()) {
                        accessibilityDescriptionBitmaps.add(highlightedAccessibleContentsBitmap.accessibilityDescriptionBitmap().get());
                    }
                    if (isViewScrollable(view)) {
                        final int scrollYBefore = view.getScrollY();
                        // Scrolls by a full view height; near the end of the content the view may
                        // move less, which is why the real distance is measured afterwards.
                        view.scrollBy(0, view.getHeight());
                        // Plain views continue the loop here; a RecyclerView continues in
                        // CaptureViewOnScrolled.onScrolled.
                        if (!(view instanceof RecyclerView)) {
                            // Actual distance moved, at most the view height.
                            final int scrolled = view.getScrollY() - scrollYBefore;
                            // postpone screenshoot until the view is redrawn
                            view.post(() -> captureAccessibleViewAndScrollDown(view, view.getHeight() - scrolled, scrolled, numberOfAccessibilityNode, highlightedAccessibleContentsBitmaps, accessibilityDescriptionBitmaps, fullScrolledBitmap));
                        }
                    } else {
                        // Unregistering stops later scrolls of the same RecyclerView from starting
                        // new captures after the result was sent.
                        if (view instanceof RecyclerView && captureViewOnScrolled != null) {
                            ((RecyclerView) view).removeOnScrollListener(captureViewOnScrolled);
                            captureViewOnScrolled = null;
                        }
                        // notify end of the screenshot process
                        fullScrolledBitmap.notifyEvent(new AndroidMetaBitmap(fullAccessibleScrolledViewBitmap(highlightedAccessibleContentsBitmaps, accessibilityDescriptionBitmaps)));
                    }
                });
    }

    /**
     * A RecyclerView counts as scrollable until its last item is completely visible. Its layout
     * manager must be a LinearLayoutManager for the cast, and a missing manager or adapter ends
     * the capture. Other views report whether they can move further down. Example: with 10 items,
     * a last completely visible position of 9 gives 9 >= 9 and stops.
     */
    private boolean isViewScrollable(final View view) {
        boolean canScrollVertically;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null || recyclerView.getAdapter() == null) {
                return false;
            }
            // scroll until all items are visible
            boolean scrolledToBottom = layoutManager.findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1;
            canScrollVertically = !scrolledToBottom;
        } else {
            canScrollVertically = view.canScrollVertically(1);
        }
        return canScrollVertically;
    }


    /**
     * Concatenates all scrolled 1 page bitmap
     *
     * @return The full scrolled view <code>Bitmap</code>
     */
    private Bitmap fullAccessibleScrolledViewBitmap(final List<Bitmap> highlightedAccessibleContentsBitmaps,
                                                    final List<Bitmap> accessibilityDescriptionBitmaps) {
        // Pages are stacked top to bottom in capture order. The list is never empty here, because
        // every step adds its page before this can run, and the width comes from the first page.
        Bitmap highlightedScreenshoot = highlightedAccessibleContentsBitmaps.get(0);
        for (int index = 1; index < highlightedAccessibleContentsBitmaps.size(); index++) {
            highlightedScreenshoot = concatBitmaps(highlightedScreenshoot, highlightedAccessibleContentsBitmaps.get(index));
        }
        // no accessible node found on any page : nothing to describe
        if (accessibilityDescriptionBitmaps.isEmpty()) {
            return highlightedScreenshoot;
        }
        // The description strips form one block placed below all pages, so the numbers drawn on
        // the pages match the lines further down.
        Bitmap accessibilityDescriptionScreenshoot = accessibilityDescriptionBitmaps.get(0);
        for (int index = 1; index < accessibilityDescriptionBitmaps.size(); index++) {
            accessibilityDescriptionScreenshoot = concatBitmaps(accessibilityDescriptionScreenshoot, accessibilityDescriptionBitmaps.get(index));
        }
        return concatBitmaps(highlightedScreenshoot, accessibilityDescriptionScreenshoot);
    }

    /**
     * Creates a new ARGB_8888 bitmap as wide as bitmap1 and as tall as both, with bitmap1 at the
     * top and bitmap2 right below; any part of bitmap2 wider than bitmap1 is cut off. Example:
     * 1080×1000 and 1080×400 give 1080×1400, with bitmap2 starting at row 1000.
     */
    @NonNull
    private Bitmap concatBitmaps(final Bitmap bitmap1, final Bitmap bitmap2) {
        Bitmap toBeCombined = Bitmap.createBitmap(bitmap1.getWidth(), bitmap2.getHeight() + bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasToBeCombined = new Canvas(toBeCombined);
        canvasToBeCombined.drawBitmap(bitmap1, 0, 0, null);
        canvasToBeCombined.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        return toBeCombined;
    }

    /**
     * Both paths return a bitmap as wide as the view and height rows tall, starting at view row
     * topOffsetWindow: PixelCopy reads the window's rendered pixels, and older versions redraw the
     * view into a canvas.
     */
    private SCRATCHPromise<Bitmap> captureView(final View view, final int topOffsetWindow, final int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return copyUsingPixelCopy(view, topOffsetWindow, height);
        } else {
            return copyUsingCanvasApi(view, topOffsetWindow, height);
        }
    }

    private SCRATCHPromise<Bitmap> copyUsingPixelCopy(final View view, final int topOffsetWindow, final int height) {
        // Bridges the PixelCopy callback, which runs on the main looper, to a promise by
        // publishing the destination bitmap to this subject.
        SCRATCHBehaviorSubject<Bitmap> captureViewEvent = SCRATCHObservables.behaviorSubject();
        // create a bitmap of the height / width of what will be visible when the RecyclerView has been scrolled down
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        // keep note of where the view is on-screen (after all this only works if we are on-screen!)
        int[] image_location = new int[2];
        view.getLocationInWindow(image_location);
        // define where to capture data from, namely just a view at the top of the RecyclerView that has been scrolled down
        Rect sourceRect = new Rect(image_location[0], image_location[1] + topOffsetWindow, image_location[0] + view.getWidth(), image_location[1] + view.getHeight());
        // dump the visible part of the RecyclerView to a Bitmap and return the result
        PixelCopy.request(window, sourceRect, bitmap, copyResult -> captureViewEvent.notifyEvent(bitmap), new Handler(Looper.getMainLooper()));
        return captureViewEvent.convert(SCRATCHPromise.fromFirst());
    }

    private SCRATCHPromise<Bitmap> copyUsingCanvasApi(final View view, final int topOffsetWindow, final int height) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the scroll position and the offset puts view row topOffsetWindow
        // at bitmap row 0, and the bitmap size clips everything past height rows. The drawing is
        // finished at once, so the promise is already resolved.
        canvas.translate(-view.getScrollX(), -view.getScrollY() - topOffsetWindow);
        view.draw(canvas);
        return SCRATCHPromise.resolved(bitmap);
    }

    /**
     * Result for one highlighted page: the page itself, drawn on in place, plus a description
     * strip that is empty when the page had no qualifying node.
     */
    private static class AccessibilityBitmap {

        private final Bitmap highlightedAccessibleContentBitmap;
        private final SCRATCHOptional<Bitmap> accessibilityDescriptionBitmap;

        AccessibilityBitmap(Bitmap highlightedAccessibleContents, SCRATCHOptional<Bitmap> accessibilityDescriptionBitmap) {
            this.highlightedAccessibleContentBitmap = highlightedAccessibleContents;
            this.accessibilityDescriptionBitmap = accessibilityDescriptionBitmap;
        }

        public SCRATCHOptional<Bitmap> accessibilityDescriptionBitmap() {
            return accessibilityDescriptionBitmap;
        }

        public Bitmap highlightedAccessibleContentBitmap() {
            return highlightedAccessibleContentBitmap;
        }

    }

    /**
     * Applied to each captured page: finds qualifying nodes under the view, draws a numbered
     * outline over each onto the page, and renders one 100 px text row per node into a new
     * description bitmap. The view's window location is read at construction, when the step
     * starts, not when the capture completes.
     */
    private static class HighlightAccessibleContentsFunction implements SCRATCHFunction<Bitmap, SCRATCHPromise<AccessibilityBitmap>> {

        private final int topOffsetWindow;
        private final AtomicInteger numberOfAccessibleNode;
        private final int[] locationOfViewInWindow = new int[2];
        private final View viewToHighlight;

        HighlightAccessibleContentsFunction(final View view, final int topOffsetWindow, final AtomicInteger numberOfAccessibleNode) {
            this.topOffsetWindow = topOffsetWindow;
            this.numberOfAccessibleNode = numberOfAccessibleNode;

            // keep note of where the view is on-screen (after all this only works if we are on-screen!)
            view.getLocationInWindow(locationOfViewInWindow);
            viewToHighlight = view;
        }

        @Override
        public SCRATCHPromise<AccessibilityBitmap> apply(Bitmap screenCapture) {
            List<AccessibilityNodeInfo> accessibilityNodeInfoList = new ArrayList<>();
            retrieveAccessibilityNodeInfos(viewToHighlight, topOffsetWindow + locationOfViewInWindow[1], accessibilityNodeInfoList);
            // The running total carries numbering from page to page and is read again below to
            // compute each label.
            numberOfAccessibleNode.set(numberOfAccessibleNode.get() + accessibilityNodeInfoList.size());
            if (accessibilityNodeInfoList.isEmpty()) {
                return SCRATCHPromise.resolved(new AccessibilityBitmap(screenCapture, SCRATCHOptional.<Bitmap>empty()));
            }
            // Drawing goes straight onto the captured bitmap, so the page the caller stores
            // already carries the outlines.
            Canvas canvas = new Canvas(screenCapture);
            Paint accessibleContentPaint = getHighlightedAccessibleContentPaint(viewToHighlight);

            // Each node gets a 100 px tall row, and the text baseline of row index sits at 100 ×
            // (index + 1).
            Bitmap accessibilityDescriptionBitmap = Bitmap.createBitmap(screenCapture.getWidth(), accessibilityNodeInfoList.size() * 100, Bitmap.Config.ARGB_8888);
            Canvas accessibilityDescriptionCanvas = new Canvas(accessibilityDescriptionBitmap);

            Paint accessibleDescriptionPaint = getAccessibleDescriptionPaint(viewToHighlight, accessibleContentPaint);

            for (int index = 0; index < accessibilityNodeInfoList.size(); index++) {
                AccessibilityNodeInfo nodeInfo = accessibilityNodeInfoList.get(index);

                // The counter already includes this page, so its last nodes are numbered relative
                // to that total. Example: 5 nodes on earlier pages and 3 here set the counter to
                // 8, and indexes 0 to 2 become labels 6, 7 and 8.
                String highlightNumber = Integer.toString(numberOfAccessibleNode.get() + index - accessibilityNodeInfoList.size() + 1);

                highlightAccessibleContent(locationOfViewInWindow, topOffsetWindow, canvas, accessibleContentPaint, highlightNumber, nodeInfo);
                writeAccessibleDescription(accessibilityDescriptionCanvas, highlightNumber, index, nodeInfo, accessibleDescriptionPaint);
            }

            return SCRATCHPromise.resolved(new AccessibilityBitmap(screenCapture, SCRATCHOptional.ofNullable(accessibilityDescriptionBitmap)));
        }

        /**
         * Depth-first walk in child order, which fixes the numbering order. A node is kept when
         * its screen top is at or below topOffsetWindow, so rows shown on an earlier page are
         * skipped, and when it is visible, focusable and not a collection such as a list. Children
         * are visited even after their parent is kept, so nested focusables get their own numbers.
         */
        private void retrieveAccessibilityNodeInfos(final View view, final int topOffsetWindow, final List<AccessibilityNodeInfo> accessibilityNodeInfoList) {
            AccessibilityNodeInfo nodeInfo = view.createAccessibilityNodeInfo();
            Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);
            if (bounds.top >= topOffsetWindow && nodeInfo.isVisibleToUser() && nodeInfo.getCollectionInfo() == null && nodeInfo.isFocusable()) {
                // A focusable container with neither a description nor text is labelled with its
                // descendants' texts joined by commas; only this node info object is changed, not
                // the view.
                if (TextUtils.isEmpty(nodeInfo.getContentDescription()) && TextUtils.isEmpty(nodeInfo.getText())) {
                    final List<CharSequence> accessibilityContentDescriptions = new ArrayList<>();
                    getContentDescriptionFromChildViews(view, accessibilityContentDescriptions);
                    nodeInfo.setContentDescription(TextUtils.join(",", accessibilityContentDescriptions));
                }
                accessibilityNodeInfoList.add(nodeInfo);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int index = 0; index < viewGroup.getChildCount(); index++) {
                    final View childView = viewGroup.getChildAt(index);
                    retrieveAccessibilityNodeInfos(childView, topOffsetWindow, accessibilityNodeInfoList);
                }
            }
        }

        /**
         * Collects labels below a view. A view that is focusable or has no text is not used
         * itself, and its children are searched instead. The first non-focusable view with text on
         * each branch supplies its text and ends that branch. Because the caller passes the
         * focusable container itself, the search always starts at its children.
         */
        private void getContentDescriptionFromChildViews(final View view, final List<CharSequence> accessibilityContentDescriptions) {
            AccessibilityNodeInfo accessibilityNodeInfo = view.createAccessibilityNodeInfo();
            CharSequence accessibilityContentDescription = getNodeText(accessibilityNodeInfo);
            if (accessibilityNodeInfo.isFocusable() || TextUtils.isEmpty(accessibilityContentDescription)) {
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int index = 0; index < viewGroup.getChildCount(); index++) {
                        final View childView = viewGroup.getChildAt(index);
                        getContentDescriptionFromChildViews(childView, accessibilityContentDescriptions);
                    }
                }
            } else {
                accessibilityContentDescriptions.add(accessibilityContentDescription);
            }
        }

        /**
         * Converts the node's screen bounds to page coordinates by removing the view's window
         * position and the page's top offset, then outlines the node and writes its number.
         * Example: view at y=200, offset 600 and node top 900 give top 100 on the page.
         */
        private void highlightAccessibleContent(final int[] locationOfViewInWindow, final int topOverflow, final Canvas canvas, final Paint accessibleContentPaint, final String highlightNumber, final AccessibilityNodeInfo nodeInfo) {
            final Rect bounds = new Rect();
            nodeInfo.getBoundsInScreen(bounds);
            final int left = bounds.left - locationOfViewInWindow[0];
            final int top = bounds.top - topOverflow - locationOfViewInWindow[1];
            canvas.drawRect(left,
                    top,
                    left + bounds.width(),
                    top + bounds.height(),
                    accessibleContentPaint);
            // Shifting right by one halves the width and height, so the number starts at the
            // centre of the box; it is drawn with the same stroke paint.
            canvas.drawText(highlightNumber, left + (bounds.width() >> 1), top + (bounds.height() >> 1), accessibleContentPaint);
        }

        @NonNull
        private Paint getHighlightedAccessibleContentPaint(View view) {
            Paint accessibleContentPaint = new Paint();
            accessibleContentPaint.setStyle(Paint.Style.STROKE);
            accessibleContentPaint.setColor(Color.MAGENTA);
            accessibleContentPaint.setAntiAlias(true);
            accessibleContentPaint.setStrokeWidth(12);
            accessibleContentPaint.setTextSize(view.getResources().getDisplayMetrics().density * 16);
            return accessibleContentPaint;
        }

        @NonNull
        private Paint getAccessibleDescriptionPaint(View view, Paint accessibleContentPaint) {
            Paint accessibleDescriptionPaint = new Paint();
            accessibleDescriptionPaint.setColor(Color.MAGENTA);
            accessibleDescriptionPaint.setAntiAlias(true);
            accessibleDescriptionPaint.setTextSize(view.getResources().getDisplayMetrics().density * 12);
            return accessibleDescriptionPaint;
        }

        private void writeAccessibleDescription(Canvas accessibilityDescriptionCanvas, String highlightNumber, int index, AccessibilityNodeInfo nodeInfo, Paint accessibleDescriptionPaint) {
            CharSequence accessibilityActions = getNodeActions(nodeInfo);
            CharSequence accessibilityContent = getNodeText(nodeInfo);
            // Each row reads number, colon, node text, then states in brackets, such as "3 : Play
            // [actionable ; focusable]", drawn from x 0.
            accessibilityDescriptionCanvas.drawText(highlightNumber + " : " + TextUtils.concat(accessibilityContent, " [", accessibilityActions, "]"), 0, 100 * (index + 1), accessibleDescriptionPaint);
        }

        @NonNull
        private CharSequence getNodeActions(final AccessibilityNodeInfo nodeInfo) {
            if (nodeInfo == null) {
                return "No action";
            }

            final List<CharSequence> accessibilityActions = new ArrayList<>();
            if (nodeInfo.isClickable() || nodeInfo.isLongClickable()) {
                accessibilityActions.add("actionable");
            }
            if (nodeInfo.isFocusable()) {
                accessibilityActions.add("focusable");
            }
            if (nodeInfo.isCheckable()) {
                if (nodeInfo.isChecked()) {
                    accessibilityActions.add("checkable (checked)");
                } else {
                    accessibilityActions.add("checkable (unchecked)");
                }
            }
            if (nodeInfo.isEditable()) {
                accessibilityActions.add("editable");
            }
            if (nodeInfo.isSelected()) {
                accessibilityActions.add("selected");
            }
            if (accessibilityActions.size() == 0) {
                return "not actionable";
            }
            return TextUtils.join(" ; ", accessibilityActions);
        }

        /**
         * Picks the non-blank content description, falls back to non-blank text, then to an empty
         * string; a null node gives null. On API 26 and later, a non-blank hint is appended with
         * no separator, so text "Name" and hint "Enter name" give "NameEnter name".
         */
        private CharSequence getNodeText(AccessibilityNodeInfo node) {
            if (node == null) {
                return null;
            }

            CharSequence accessibilityContent = node.getContentDescription();
            if (TextUtils.isEmpty(accessibilityContent) || TextUtils.getTrimmedLength(accessibilityContent) <= 0) {
                accessibilityContent = "";
            }
            if (TextUtils.isEmpty(accessibilityContent)) {
                accessibilityContent = node.getText();
                if (TextUtils.isEmpty(accessibilityContent) || TextUtils.getTrimmedLength(accessibilityContent) <= 0) {
                    accessibilityContent = "";
                }
            }

            //Api 26+ to get Hint
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence hint = node.getHintText();
                if (!TextUtils.isEmpty(hint) && TextUtils.getTrimmedLength(hint) > 0) {
                    return TextUtils.concat(accessibilityContent, hint);
                }
            }

            return accessibilityContent;
        }
    }

    /**
     * Continues the capture loop for a RecyclerView after each scrollBy; it holds the same shared
     * lists, counter and subject as the capture that registered it.
     */
    private static class CaptureViewOnScrolled extends RecyclerView.OnScrollListener {

        private final AndroidAccessibleScreenshotService scrollableScreenshotService;
        private final SCRATCHBehaviorSubject<MetaBitmap> fullScrolledBitmap;
        private final List<Bitmap> screenCaptureBitmaps;
        private final AtomicInteger accessibilityNodeCount;
        private final List<Bitmap> accessibilityDescriptionBitmaps;

        CaptureViewOnScrolled(final AndroidAccessibleScreenshotService scrollableScreenshotService,
                              final SCRATCHBehaviorSubject<MetaBitmap> fullScrolledBitmap,
                              final List<Bitmap> screenCaptureBitmaps,
                              final List<Bitmap> accessibilityDescriptionBitmaps,
                              final AtomicInteger accessibilityNodeCount) {
            this.scrollableScreenshotService = scrollableScreenshotService;
            this.fullScrolledBitmap = fullScrolledBitmap;
            this.screenCaptureBitmaps = screenCaptureBitmaps;
            this.accessibilityNodeCount = accessibilityNodeCount;
            this.accessibilityDescriptionBitmaps = accessibilityDescriptionBitmaps;
        }

        @Override
        public void onScrolled(@NonNull final RecyclerView rv, final int dx, final int dy) {
            super.onScrolled(rv, dx, dy);
            // Zero or upward movement, such as a layout pass reporting 0, starts no capture.
            if (dy <= 0) {
                return;
            }
            // Only the dy rows revealed at the bottom are captured next. Example: a 1200 px list
            // scrolled by 1200 captures from offset 0 with height 1200; at the end, scrolled by
            // only 300, it captures from offset 900 with height 300.
            int topOffsetWindow = rv.getHeight() - dy;

            // postpone screenshoot until the view is redrawn
            rv.post(() -> scrollableScreenshotService.captureAccessibleViewAndScrollDown(rv, topOffsetWindow, dy, accessibilityNodeCount, screenCaptureBitmaps, accessibilityDescriptionBitmaps, fullScrolledBitmap));
        }
    }
}
