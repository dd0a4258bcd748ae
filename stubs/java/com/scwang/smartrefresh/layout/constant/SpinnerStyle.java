// Stand-in for SmartRefreshLayout (no registry serves it): how the footer appears while pulled up.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Slides in with the content. */
    Translate,
    /** Stays in place and grows with the pull. */
    Scale
}
