/*
 * Backs an attachments settings screen by keeping two lists of Base64Picture built from the main
 * user's stored image links: one stays as a baseline and the other is edited. Pictures picked from
 * the gallery are added as Base64 JPEG entries. Deleting either drops a new entry or flags a
 * stored entry with the remove action. updateAttachments hands the view each visible entry
 * together with its index in the edited list, and later delete and rename calls use that index as
 * their position. saveAttachments checks the edited list, uploads all of it, reloads the user and
 * closes the screen.
 */
package com.ralrovio.android.dashboards.settings.attachments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.ralrovio.android.R
import com.ralrovio.android.dashboards.settings.attachments.adapter.Attachment
import com.ralrovio.android.model.network.requestbodies.settings.SetProfileAttachBody
import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.objects.capture.Base64Picture
import com.ralrovio.android.model.objects.capture.Pictures
import com.ralrovio.android.model.utils.BitmapUtils
import com.ralrovio.android.presenter.CoroutineScopePresenter
import com.ralrovio.android.repositories.settings.SettingsRepository
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttachmentsSettingsPresenter(applicationContext: Context) : CoroutineScopePresenter<IAttachmentsSettingsView, AttachmentSettingsState>(applicationContext) {

    private val settingsRepository = SettingsRepository()

    /**
     * Working list that every edit changes; the view's positions index straight into it.
     */
    private var base64PictureList: MutableList<Base64Picture>
    /**
     * Baseline list made of separate Base64Picture objects, so changing a working entry in place
     * leaves the baseline entry untouched.
     */
    private var originalPictureList: MutableList<Base64Picture>

    private val mainUser : User = dataManager.mainUser

    companion object {
        const val ACTION_REMOVE = "remove"
    }

    /**
     * Each link is split on "/": the first segment becomes the unit id, and the last segment's
     * text after its final "." becomes the file type. For example, "u1/docs/a.png" gives unit id
     * "u1" and type "png". A link without "/" is its own unit id.
     */
    init {
        base64PictureList = ArrayList()
        originalPictureList = ArrayList()

        val imageLinks = dataManager.loadImageLinks(mainUser.employeeId)
        imageLinks?.let{
            // Skipped null links still use up an index, so links [null, "x/y.jpg"] give the one
            // kept entry picturEno 2.
            for ((index, item) in it.withIndex()) {
                if(item.imageLink == null){
                    continue
                }
                var base64Picture = Base64Picture()
                var originalBase64Picture = Base64Picture()
                base64Picture.picturEno = index + 1
                originalBase64Picture.picturEno = index + 1
                base64Picture.imageEncoded = ""
                originalBase64Picture.imageEncoded = ""
                var updatedImage = item.imageLink!!.split("/")
                //picture unit id
                val picUnitId = if (updatedImage.isNotEmpty()) {
                    updatedImage[0]   //get picture unit id
                } else {
                    ""
                }
                updatedImage = updatedImage[updatedImage.size - 1].split(".")
                //picture name
                base64Picture.pictureName = item.imageName ?: ""
                originalBase64Picture.pictureName = item.imageName ?: ""
                //file type
                base64Picture.fileType = updatedImage[updatedImage.size - 1]
                originalBase64Picture.fileType = updatedImage[updatedImage.size - 1]
                //picture unit id
                base64Picture.pictureUnId = picUnitId
                originalBase64Picture.pictureUnId = picUnitId
                //set picture action
                base64Picture.pictureAction = ""
                originalBase64Picture.pictureAction = ""
                base64Picture.imageUrl = item.imageLink
                originalBase64Picture.imageUrl = item.imageLink
                base64PictureList.add(base64Picture)
                originalPictureList.add(originalBase64Picture)
            }
        }
    }

    /**
     * True when the list is empty or every entry carries the remove action, meaning nothing would
     * remain visible.
     */
    private fun hasNoAttachments() : Boolean {
        if (base64PictureList.isEmpty()) {
            return true
        } else {
            base64PictureList.forEach {
                if (!TextUtils.equals(ACTION_REMOVE, it.pictureAction)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Reads the picked image, scales and rotates it through BitmapUtils, and compresses it as JPEG
     * at quality 80. It then Base64-encodes the result and appends it numbered after the current
     * last entry.
     */
    private fun loadPictureFromIntent(data: Intent) {
        if (data.data != null) {
            try {
                val fileUri = data.data!!
                val inputStream = applicationContext.contentResolver.openInputStream(fileUri)!!
                val imageBytes = BitmapUtils.getBytes(inputStream)
                val bitmap = BitmapUtils.getScaledRotatedBitmapToFile(applicationContext, imageBytes, 0)
                val outputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                // The bitmap is recycled once its bytes are in the stream; it must not be used
                // after this.
                bitmap.recycle()
                val base64String = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)

                val newBase64Picture = Base64Picture()
                newBase64Picture.picturEno = base64PictureList.size + 1
                // An empty unit id marks the entry as new, so deleteAttachment removes it outright
                // instead of flagging it.
                newBase64Picture.pictureUnId = ""
                newBase64Picture.pictureAction = ""
                newBase64Picture.imageEncoded = base64String
                // The name starts empty, so saveAttachments refuses to upload until the user names
                // the picture.
                newBase64Picture.pictureName = ""
                newBase64Picture.fileType = "jpg"

                base64PictureList.add(newBase64Picture)
            } catch (e: IOException) {
                Log.e("BasePresenter", "loadBase64Picture: $e", e)
            }
        }
    }

    fun checkAndExit() {
        // The result depends on list equality, which compares Base64Picture elements pairwise with
        // their equals.
        if (originalPictureList != base64PictureList) {
            view()?.showExitConfirmationDialog()
        } else {
            view()?.finish()
        }
    }

    /**
     * attachment.pictureNo is the index in base64PictureList that updateAttachments assigned, not
     * picturEno.
     */
    fun deleteAttachment(attachment: Attachment) {
        val base64Picture = base64PictureList[attachment.pictureNo]

        // Example: deleting the new entry B from [stored A, new B, new C] leaves [A, C],
        // renumbered 1 and 2. A stored entry stays in the list and is only flagged, so the upload
        // can carry the removal.
        if (TextUtils.isEmpty(base64Picture.pictureUnId)) {
            base64PictureList.removeAt(attachment.pictureNo)

            // Re-index picture numbers
            base64PictureList.forEachIndexed { index, base64Picture ->
                base64Picture.picturEno = index + 1
            }
        } else {
            base64Picture.pictureAction = ACTION_REMOVE
        }

        updateAttachments()
    }

    /**
     * Returns true only when a successful result for request code 1002 with data was consumed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) {
            return false
        }

        if (requestCode == 1002) {
            if (data != null) {
                loadPictureFromIntent(data)
                // The result arrives after the screen was bound again, so the list is shown anew.
                updateAttachments()
                return true
            }
        }

        return false
    }

    /**
     * For request 1003 the gallery opens only when there is exactly one grant result and it is
     * granted. Other request codes are ignored.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1003 -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view()?.openGallery()
                } else {
                    view()?.showMissingPermissionError(getString(R.string.request_permission_storage))
                }
            }
        }
    }

    /**
     * The progress indicator is shown and hidden on the calling coroutine, and the checks and
     * network calls run on IO. Each early return@withContext only leaves the IO block, so
     * hideProgressFragment still runs.
     */
    fun saveAttachments() {
        launch {
            showProgressFragment()

            withContext(Dispatchers.IO) {
                if (hasNoAttachments()) {
                    withContext(Dispatchers.Main) {
                        view()?.showError(getString(R.string.you_have_no_added_attachments))
                    }
                    return@withContext
                }

                // Entries flagged for removal are checked too, so an unnamed removed entry also
                // blocks saving.
                for (picture: Base64Picture in base64PictureList) {
                    if (picture.pictureName.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            view()?.showError(getString(R.string.empty_cost_type_message, getString(R.string.attachment_name)))
                        }
                        return@withContext
                    }
                }

                try {
                    val setProfileAttachBody = SetProfileAttachBody()
                    val pictures = Pictures()
                    // The total and the list include removed entries; their action is what tells
                    // the request to delete them.
                    pictures.pictureTotal = base64PictureList.size
                    pictures.base64PictureList = base64PictureList
                    setProfileAttachBody.pictures = pictures

                    settingsRepository.setProfileAttach(setProfileAttachBody)

                    //Reloading user data
                    settingsRepository.updateUser()

                    withContext(Dispatchers.Main) {
                        view()?.finishActivity()
                    }
                } catch (e: Exception) {
                    // Any failure from the upload or the user reload goes to handleRequestFailed,
                    // and the screen stays open.
                    handleRequestFailed(e)
                }
            }

            hideProgressFragment()
        }
    }

    /**
     * position indexes base64PictureList as shown by the view. The name is changed in place
     * without refreshing the view.
     */
    fun updateAttachmentName(position: Int, name: String) {
        val base64Picture = base64PictureList[position]

        base64Picture.pictureName = name
    }

    override fun createViewState(): AttachmentSettingsState {
        return AttachmentSettingsState()
    }

    /**
     * Runs on each rebind, restoring the privacy link and the visible list from the presenter's
     * lists.
     */
    override fun updateView(state: AttachmentSettingsState?) {
        super.updateView(state)

        view()?.setPrivacyPolicyLink(mainUser.privacyPolicy)

        updateAttachments()
    }

    /**
     * Removed entries are hidden but keep their index, so [A flagged, B] yields one Attachment for
     * B with index 1, which keeps positions aligned with base64PictureList.
     */
    private fun updateAttachments() {
        val attachments = ArrayList<Attachment>()
        base64PictureList.forEachIndexed { index, base64Picture ->
            if (!TextUtils.equals(ACTION_REMOVE, base64Picture.pictureAction)) {
                attachments.add(Attachment(base64Picture.pictureName, index))
            }
        }

        view()?.updatedAttachments(attachments)
    }
}
