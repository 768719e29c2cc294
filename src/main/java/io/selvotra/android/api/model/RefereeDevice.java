package io.selvotra.android.api.model;

/** The invited friend's device part of a referral. The invite screen reads none of its fields. */
public class RefereeDevice {
}
