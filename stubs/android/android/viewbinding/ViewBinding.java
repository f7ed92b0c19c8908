package android.viewbinding;

import android.view.View;

/**
 * Stand-in for android.viewbinding.ViewBinding: com.android.databinding:library 9.x's
 * ViewDataBinding implements this interface, but the artifact that ships it
 * (com.android.databinding:viewbinding) is not served by Maven Central.
 */
public interface ViewBinding {
    View getRoot();
}
