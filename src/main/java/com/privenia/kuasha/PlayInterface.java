/*
 * Lets Player reach its caller and report that an asynchronously prepared track has started.
 */
package com.privenia.kuasha;

import android.content.Context;

public interface PlayInterface {
    Context getContext();

    void playerStarted();
}
