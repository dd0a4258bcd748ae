package com.talbetor.talbetor.entity;

/**
 * Reply of member/saveReceiver: the receiver just saved, in the shape of the default receiver's.
 */
public class AddAddressBean extends ShippingAddressBean {
}
