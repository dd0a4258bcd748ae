package com.solreno.prism;

public final class R {
}
