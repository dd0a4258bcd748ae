// Stand-in for Prism (no registry serves it): gives the colour that belongs to a ViewPager page.
package com.solreno.prism.viewpager;

public interface ColorProvider {
    int getColor(int position);
}
