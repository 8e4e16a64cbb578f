package com.global.exchange.rate.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Exchange rate of one currency (base) to USD. */
@DatabaseTable(tableName = "RateInfo")
public class RateInfo {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "base")
    private String base;

    @DatabaseField(columnName = "exchangeRate")
    private double exchangeRate;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
