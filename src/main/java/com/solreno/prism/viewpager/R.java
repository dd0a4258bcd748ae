package com.solreno.prism.viewpager;

public final class R {
}
