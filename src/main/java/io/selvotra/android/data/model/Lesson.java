package io.selvotra.android.data.model;

/**
 * A course of the account as the older products list reads it: its source language, its payment
 * status ("paid", "trial" or null) and whether it is active.
 */
public class Lesson {
    public String sourceLanguage;
    public String variationCategories;
    public boolean active;
}
