package com.talbetor.talbetor.entity;

/**
 * An address choice of the product details screen.
 */
public class CommodityAddressBean {
}
