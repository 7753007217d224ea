package app.crypto;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to pixels for the context's screen density.
     */
    public static int dp(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
