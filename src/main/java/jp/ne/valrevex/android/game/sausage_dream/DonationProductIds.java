/*
 * Holds three donation product identifiers ordered low, middle, high.
 */
package jp.ne.valrevex.android.game.sausage_dream;

public final class DonationProductIds {
  public static final String[] donationProductIds = new String[] {
      "sausage_dream_donation_low",
      "sausage_dream_donation_middle",
      "sausage_dream_donation_high"
  };
}
