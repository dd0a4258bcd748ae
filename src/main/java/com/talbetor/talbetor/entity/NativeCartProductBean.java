package com.talbetor.talbetor.entity;

/**
 * A product kept in the local cart of the "productIdList" preferences: its id, the amount and
 * whether it is selected.
 */
public class NativeCartProductBean {
    private int id;
    private int amount;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
