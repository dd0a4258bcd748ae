// Stand-in for ConvenientBanner (no registry serves it): makes one Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    /** Returns a {@link Holder}. */
    Object createHolder();
}
