package com.pelverix.core.signlebuy;

import com.pelverix.model.OnLineChapterInfo;

/**
 * Told by SignleBuyView each time the page turns to another chapter.
 */
public interface BatchBuyListener {

    void onChapterChanged(OnLineChapterInfo chapterInfo);
}
