/*
 * Screen that shows the privacy policy text. On create it reads the privacy_and_condition document
 * from the Firestore collection politic once and, on success, puts its description field into
 * tvPrivacyPolicyText.
 */
package company.it.amazingeffects.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.firebase.firestore.FirebaseFirestore

import company.it.amazingeffects.R

import kotlinx.android.synthetic.main.privacy_policy.*

class PrivacyActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.privacy_policy)

    val db = FirebaseFirestore.getInstance()
    db.collection("politic")
        .document("privacy_and_condition")
        .get()
        .addOnSuccessListener { documentSnapshot ->
          tvPrivacyPolicyText.text = documentSnapshot.data?.get("description").toString()
        }
  }

  companion object {
    /**
     * Opens this screen with no extras.
     */
    fun startIntent(context: Context): Intent {
      return Intent(context, PrivacyActivity::class.java)
    }
  }
}
