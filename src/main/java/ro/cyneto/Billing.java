package ro.cyneto;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ro.cyneto.billing.StoreBilling;

/**
 * The shop that Functii.gotoBilling opens when the tokens run out: 10 or 100 tokens, 20,000 or 60,000 money. A tap
 * asks the store's billing service to buy that product and says whether it was paid.
 */
public class Billing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
    }

    public void buy(View view) {
        String product;
        int id = view.getId();
        if (id == R.id.Buy_b10tokens) {
            product = "jetoane_10";
        } else if (id == R.id.Buy_b100tokens) {
            product = "jetoane_100";
        } else if (id == R.id.Buy_b20kmoney) {
            product = "bani_20000";
        } else {
            product = "bani_60000";
        }
        if (StoreBilling.buy(this, product)) {
            Toast.makeText(getBaseContext(), getString(R.string.Billing_CumparatCuSucces), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getBaseContext(), "Plata nu s-a făcut; nu ai primit nimic.", Toast.LENGTH_LONG).show();
        }
    }
}
