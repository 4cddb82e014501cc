/*
 * Builds and shows the app's alert dialogs one at a time, keeping a reference to the open one.
 * Each public show method first cancels whatever dialog is recorded. It then builds a fresh dialog
 * from an inflated layout and passes it to showDialog, which records the dialog and its DialogId
 * before displaying it. The what's-new dialog reads and writes a preference flag that also gates
 * showWhatsNewIfNeeded, and its content depends on License.statusCode. Button click handlers are
 * supplied by the caller.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.license.License
import com.valdenor.bettafish3d.free.R

class AppDialogs(private val context: Context) {
	
	enum class DialogId {
		NONE,
		WHATS_NEW_DIALOG_ID,
		LOADING_DIALOG_ID,
		ABOUT_DIALOG_ID,
		INVALID_LICENSE_DIALOG_ID;
	}
	
	/**
	 * Null at first and after dismissCurrentDialog; closing the dialog by back press or outside
	 * touch does not clear it.
	 */
	private var currentDialog: Dialog? = null
	/**
	 * Not reset by dismissCurrentDialog, so it names the most recently shown dialog even after
	 * that dialog has closed.
	 */
	private var currentDialogId = DialogId.NONE
	
	fun showAboutDialog() {
		this.dismissCurrentDialog()
		
		val dialog = this.createAboutDialog()
		
		this.showDialog(dialog, DialogId.ABOUT_DIALOG_ID)
	}
	
	fun showWhatsNewIfNeeded(googlePlayButtonClickListener: View.OnClickListener) {
		val prefs = PreferenceManager.getDefaultSharedPreferences(this.context)
		// The flag defaults to true, so a missing key means enabled; only an explicit false
		// disables the dialog.
		val whatsNewDialogDisabled = (prefs.getBoolean(whatsNewPrefKey, true) == false)
		
		// If the invalid-license dialog was the last one shown, the what's-new dialog is skipped
		// so that it does not cancel that dialog.
		val updateAppDialogWillBeShown = (this.currentDialogId == DialogId.INVALID_LICENSE_DIALOG_ID)
		
		// Because the id survives dismissal, this stays true after the user closes the what's-new
		// dialog, so it is not shown again until another dialog has been shown.
		val whatsNewDialogAlreadyShown = (this.currentDialogId == DialogId.WHATS_NEW_DIALOG_ID)
		
		if (whatsNewDialogDisabled == false && whatsNewDialogAlreadyShown == false && updateAppDialogWillBeShown == false) {
			this.showWhatsNewDialog(googlePlayButtonClickListener)
		}
	}
	
	fun showInvalidLicenseDialog(googlePlayButtonClickListener: View.OnClickListener, contactButtonClickListener: View.OnClickListener) {
		this.dismissCurrentDialog()
		
		this.showDialog(this.createInvalidLicenseDialog(googlePlayButtonClickListener, contactButtonClickListener), DialogId.INVALID_LICENSE_DIALOG_ID)
	}
	
	fun showLoadingDialog() {
		this.dismissCurrentDialog()
		
		this.showDialog(this.createLoadingDialog(), DialogId.LOADING_DIALOG_ID)
	}
	
	fun showWhatsNewDialog(googlePlayButtonClickListener: View.OnClickListener) {
		this.dismissCurrentDialog()
		
		this.showDialog(this.createWhatsNewDialog(googlePlayButtonClickListener), DialogId.WHATS_NEW_DIALOG_ID)
	}
	
	fun dismissCurrentDialog() {
		// cancel also dismisses the dialog; with nothing recorded this line does nothing.
		this.currentDialog?.cancel()
		
		this.currentDialog = null
	}
	
	protected fun createAboutDialog(): Dialog {
		val layoutInflater = LayoutInflater.from(this.context)

		// Inflated with no parent because the builder attaches the view through setView.
		val view = layoutInflater.inflate(R.layout.about, null)
		
		val tvVersion = view.findViewById<TextView>(R.id.tv_version)
		
		val appVersion = "2.0.8"
		
		tvVersion.text = appVersion
		
		val builder = AlertDialog.Builder(this.context)
		
		builder.setTitle(R.string.about)
		builder.setCancelable(true)
		builder.setView(view)
		
		builder.setNeutralButton(R.string.okay) { dialog, _ ->
			dialog.dismiss()
		}
		
		val dialog = builder.create()
		
		dialog.setCanceledOnTouchOutside(true)
		
		return dialog
	}
	
	protected fun createInvalidLicenseDialog(googlePlayButtonClickListener: View.OnClickListener, contactButtonClickListener: View.OnClickListener): Dialog {
		val layoutInflater = LayoutInflater.from(this.context)
		
		val view = layoutInflater.inflate(R.layout.invalid_license_dialog, null)
		
		val googlePlayLayout = view.findViewById<View>(R.id.google_play_button_layout)
		val contactButton = view.findViewById<Button>(R.id.btn_contact)
		
		googlePlayLayout.setOnClickListener(googlePlayButtonClickListener)
		
		contactButton.setOnClickListener(contactButtonClickListener)
		
		val builder = AlertDialog.Builder(this.context)
		
		builder.setCancelable(true)
		builder.setTitle(R.string.fail_verify_app_license)
		builder.setView(view)
		
		val dialog = builder.create()
		
		dialog.setCanceledOnTouchOutside(true)
		
		return dialog
	}
	
	protected fun createLoadingDialog(): Dialog {
		val layoutInflater = LayoutInflater.from(this.context)
		
		val view = layoutInflater.inflate(R.layout.loading_dialog, null)
		
		val builder = AlertDialog.Builder(this.context)
		
		// Has no buttons and cannot be cancelled, so back press does not close it; only
		// dismissCurrentDialog or another show call removes it.
		builder.setCancelable(false)
		
		builder.setView(view)
		
		val dialog = builder.create()
		
		return dialog
	}
	
	protected fun createWhatsNewDialog(googlePlayButtonClickListener: View.OnClickListener): Dialog {
		val layoutInflater = LayoutInflater.from(this.context)
		
		val view = layoutInflater.inflate(R.layout.whats_new_dialog, null)
		
		val prefs = PreferenceManager.getDefaultSharedPreferences(this.context)
		// Uses the same key and default as showWhatsNewIfNeeded; the checkbox mirrors this flag,
		// so unchecking it stops the automatic display.
		val checkedBoxCheckedFlag = prefs.getBoolean(whatsNewPrefKey, true)
		val checkbox = view.findViewById<CheckedTextView>(R.id.whatsNewCheckedTextView1)
		
		val googlePlayButtonLayout = view.findViewById<View>(R.id.google_play_button_root_layout)
		val googlePlayButtonInnerLayout = view.findViewById<View>(R.id.google_play_button_layout)
		
		val textViewTitle = view.findViewById<TextView>(R.id.textTitle)
		
		val okayButton = view.findViewById<Button>(R.id.okayButton)
		
		// Status code 256: plain dialog without the upgrade offer
		if (License.statusCode == 256) {
			okayButton.visibility = View.VISIBLE
			googlePlayButtonLayout.visibility = View.GONE
			textViewTitle.setText(R.string.app_name)
		}
		else {
			okayButton.visibility = View.GONE
			googlePlayButtonLayout.visibility = View.VISIBLE
			textViewTitle.setText(R.string.get_pro_version_now)
		}
		
		// Dismisses through the tracked reference, which points to this dialog when it was shown
		// with showWhatsNewDialog.
		okayButton.setOnClickListener {
			this.dismissCurrentDialog()
		}
		
		googlePlayButtonInnerLayout.setOnClickListener(googlePlayButtonClickListener)
		
		checkbox.setChecked(checkedBoxCheckedFlag)
		
		checkbox.setOnClickListener {
			// CheckedTextView does not change its own state on click, so the state is flipped here
			// before being saved.
			checkbox.toggle()
			
			val editor = prefs.edit()
			
			editor.putBoolean(whatsNewPrefKey, checkbox.isChecked)
			
			// commit writes synchronously, so the next showWhatsNewIfNeeded call reads the new
			// value.
			editor.commit()
		}
		
		val builder = AlertDialog.Builder(this.context)
		
		builder.setTitle(R.string.whats_new)
		builder.setCancelable(true)
		builder.setView(view)
		
		val dialog = builder.create()
		
		dialog.setCanceledOnTouchOutside(true)
		
		return dialog
	}
	
	protected fun showDialog(dialog: Dialog, dialogId: DialogId) {
		// The dialog and its id are stored before show, so a later dismissCurrentDialog or
		// showWhatsNewIfNeeded sees this dialog.
		this.currentDialog = dialog
		this.currentDialogId = dialogId
		
		dialog.show()
	}
	
	companion object {
		/**
		 * Shared by the automatic-display check and the checkbox, so both read and write the same
		 * preference.
		 */
		private val whatsNewPrefKey = "check_whats_new_pref_key"
	}
	
}
