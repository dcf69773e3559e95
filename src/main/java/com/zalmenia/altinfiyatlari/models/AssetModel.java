/*
 * Mutable holder for an owned asset's name, code, category, quantity, purchase price and purchase
 * time. Values are set through plain setters with no checks.
 */
package com.zalmenia.altinfiyatlari.models;

/**
 * One owned asset. The purchase timestamp is its identity, as AssetRepository.updateAsset treats
 * it, so equals and hashCode compare that alone.
 */
public class AssetModel {
    private String name;
    private String code;
    private String category;
    private double quantity;
    private double purchasePrice;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when VarliklarimActivity
     * adds an asset; 0 until set.
     */
    private long purchaseTimestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public long getPurchaseTimestamp() {
        return purchaseTimestamp;
    }

    public void setPurchaseTimestamp(long purchaseTimestamp) {
        this.purchaseTimestamp = purchaseTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Two assets with the same timestamp are equal even if every other field differs; null and
        // other types are never equal.
        return o instanceof AssetModel && ((AssetModel) o).purchaseTimestamp == purchaseTimestamp;
    }

    @Override
    public int hashCode() {
        // Long.hashCode gives equal timestamps equal hashes, as equals requires.
        return Long.hashCode(purchaseTimestamp);
    }
}
