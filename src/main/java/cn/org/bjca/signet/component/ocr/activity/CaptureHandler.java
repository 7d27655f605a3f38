/*
 * Runs the ID card capture and recognition loop on the handler's thread, driven by message codes
 * that the activity's callbacks and listeners send. Codes 110 and 111 start autofocus with the
 * automatic or the manual callback, 222 takes a picture, and 333 decodes the bytes, crops the card
 * area and runs the OCR engine. Depending on the requested card side and the side being captured,
 * a result either asks for a retake through restartCapture, moves from the info side to the flag
 * side, or releases the camera, delivers the result map and finishes.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.signet.component.ocr.constant.CardSide;
import cn.org.bjca.signet.component.ocr.constant.ErrorMessages;
import cn.org.bjca.signet.component.ocr.util.FieldValidator;
import cn.org.bjca.signet.component.ocr.util.ImageEncoder;

import com.idcard.TFieldID;
import com.idcard.TStatus;

class CaptureHandler extends Handler {
    final CaptureIdCardActivity activity;

    public CaptureHandler(CaptureIdCardActivity activity) {
        this.activity = activity;
    }

    /**
     * The base handleMessage does nothing; each code returns on its own, and unknown codes are
     * ignored.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        byte[] data;
        switch (msg.what) {
            // Starts an autofocus pass with the activity's automatic-focus callback; skipped when
            // there is no camera.
            case 110:
                if (CaptureIdCardActivity.getCamera(this.activity) != null) {
                    CaptureIdCardActivity.getCamera(this.activity).autoFocus(CaptureIdCardActivity.getAutoFocusCallback(this.activity));
                }

                return;
            // Same as 110, but with the manual-focus callback that CaptureClickListener also uses.
            case 111:
                if (CaptureIdCardActivity.getCamera(this.activity) != null) {
                    CaptureIdCardActivity.getCamera(this.activity).autoFocus(CaptureIdCardActivity.getManualFocusCallback(this.activity));
                    return;
                }

                return;
            // Takes one picture only when the camera exists and capture is ready, then clears the
            // ready flag, so a repeated 222 before the picture arrives does nothing.
            // PictureTakenCallback sets the flag again.
            case 222:
                if (CaptureIdCardActivity.getCamera(this.activity) != null && CaptureIdCardActivity.isCaptureReady(this.activity)) {
                    CaptureIdCardActivity.getCamera(this.activity).takePicture(this.activity.shutterCallback, null, this.activity.pictureCallback);
                    CaptureIdCardActivity.setCaptureReady(this.activity, false);
                    return;
                }

                return;
            case 333:
                data = (byte[])msg.obj;
                // Without data, the preview restarts, capture is marked ready and previewing, and
                // autofocus begins again so the user can retry.
                if (data == null) {
                    Toast.makeText(this.activity.getApplicationContext(), "拍照数据获取失败，请手动对焦", Toast.LENGTH_SHORT).show();
                    CaptureIdCardActivity.getCamera(this.activity).startPreview();
                    CaptureIdCardActivity.setCaptureReady(this.activity, true);
                    CaptureIdCardActivity.setPreviewing(this.activity, true);
                    CaptureIdCardActivity.getCamera(this.activity).autoFocus(CaptureIdCardActivity.getAutoFocusCallback(this.activity));
                    return;
                } else {
                    // RGB_565 uses two bytes per pixel; the same options are reused below to
                    // decode the head image.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    CaptureIdCardActivity.setPhoto(this.activity, BitmapFactory.decodeByteArray(data, 0, data.length, options));
                    // A landscape decode (width greater than height) goes through
                    // ImageEncoder.rotate with 90, so the fractions below are taken from the
                    // rotated image.
                    if (CaptureIdCardActivity.getPhoto(this.activity).getWidth() > CaptureIdCardActivity.getPhoto(this.activity).getHeight()) {
                        CaptureIdCardActivity.setPhoto(this.activity, ImageEncoder.rotate(90, CaptureIdCardActivity.getPhoto(this.activity)));
                    }

                    this.activity.getSystemService("window");
                    int width = CaptureIdCardActivity.getPhoto(this.activity).getWidth();
                    int height = CaptureIdCardActivity.getPhoto(this.activity).getHeight();
                    // The guide frame spans 10% to 90% of the width and 25% to 55% of the height.
                    // Example with a 1080x1920 photo: left 108, right 972, top 480, bottom 1056.
                    // The square side is right - left = 864, and its top is 480 - (864 - 576) *
                    // 0.5 = 336. So the square covers rows 336 to 1200 and is centered on the
                    // frame's middle row, 768.
                    int top = (int)((double)height * 0.25D);
                    int left = (int)((double)width * 0.1D);
                    int right = (int)((double)width * 0.9D);
                    int bottom = (int)((double)height * 0.55D);
                    CaptureIdCardActivity.getPhoto(this.activity);
                    // Crop a square region around the card guide frame
                    CaptureIdCardActivity.setCardImage(Bitmap.createBitmap(CaptureIdCardActivity.getPhoto(this.activity), left, top - (int)((double)(right - left - (bottom - top)) * 0.5D), right - left, right - left));
                    // OCR runs on the full photo, not the crop; the crop is kept only as the card
                    // image for the base64 result. The load status is overwritten by the
                    // recognition status, so only TR_RECOCR's result is tested.
                    CaptureIdCardActivity.setOcrStatus(this.activity, CaptureIdCardActivity.getEngine(this.activity).TR_LoadMemBitMap(CaptureIdCardActivity.getPhoto(this.activity)));
                    CaptureIdCardActivity.setOcrStatus(this.activity, CaptureIdCardActivity.getEngine(this.activity).TR_RECOCR());
                    // A status other than TR_OK prompts the user and restarts capture.
                    if (CaptureIdCardActivity.getOcrStatus(this.activity) == TStatus.TR_OK) {
                        String name = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.NAME);
                        String sex = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.SEX);
                        String folk = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.FOLK);
                        String birthday = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
                        String address = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
                        String idNumber = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.NUM);
                        String issue = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
                        String period = CaptureIdCardActivity.getEngine(this.activity).TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
                        // Head image bytes from the engine; a null value fails the info-side check
                        // below.
                        byte[] headImage = CaptureIdCardActivity.getEngine(this.activity).TR_GetHeadImgBuf();
                        CardSide bothSide = CardSide.BOTH_SIDE;
                        // The info-side checks below run when the requested side is INFO_SIDE, or
                        // BOTH_SIDE while the info side is still being captured; every other case
                        // enters this block.
                        if ((!bothSide.equals(CaptureIdCardActivity.getCardSide(this.activity)) || !CaptureIdCardActivity.isCapturingInfoSide(this.activity)) && !CardSide.INFO_SIDE.equals(CaptureIdCardActivity.getCardSide(this.activity))) {
                            // Inside this block, only FLAG_SIDE, or BOTH_SIDE once the info side
                            // is done, goes on to the flag-side checks; anything else returns
                            // without a retake.
                            if ((!bothSide.equals(CaptureIdCardActivity.getCardSide(this.activity)) || CaptureIdCardActivity.isCapturingInfoSide(this.activity)) && !CardSide.FLAG_SIDE.equals(CaptureIdCardActivity.getCardSide(this.activity))) {
                                return;
                            }

                            // Any info-side field found in a flag-side pass shows a prompt and
                            // restarts capture.
                            if (!FieldValidator.isEmpty(name) || !FieldValidator.isEmpty(address) || !FieldValidator.isEmpty(birthday) || !FieldValidator.isEmpty(folk) || !FieldValidator.isEmpty(sex)) {
                                Toast.makeText(this.activity, "拍摄背面照", Toast.LENGTH_SHORT).show();
                                this.activity.restartCapture();
                                return;
                            }

                            // The flag side is accepted only when both issue and period are
                            // present. Success stores them with the cropped card image and code
                            // 0x00000000, then stops the preview, releases and nulls the camera,
                            // delivers the map to resultReceiver, frees the engine image and
                            // finishes.
                            if (!FieldValidator.isEmpty(period) && !FieldValidator.isEmpty(issue)) {
                                CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_ISSUE", issue);
                                CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_PERIOD", period);
                                CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_FLAGSIDE_IMGBASE64", ImageEncoder.toBase64(CaptureIdCardActivity.getCardImage()));
                                CaptureIdCardActivity.getResult(this.activity).put("ERR_CODE", "0x00000000");
                                CaptureIdCardActivity.getResult(this.activity).put("ERR_MSG", ErrorMessages.messages.get("0x00000000"));
                                CaptureIdCardActivity.setPreviewing(this.activity, false);
                                CaptureIdCardActivity.getCamera(this.activity).stopPreview();
                                CaptureIdCardActivity.getCamera(this.activity).release();
                                CaptureIdCardActivity.setCamera(this.activity, (Camera)null);
                                CaptureIdCardActivity.resultReceiver.onResult(CaptureIdCardActivity.getResult(this.activity));
                                CaptureIdCardActivity.getEngine(this.activity).TR_FreeImage();
                                this.activity.finish();
                                return;
                            }

                            // Flag side with neither the info-side fields nor both issue and
                            // period: the capture counts as a failed read and restarts.
                            Toast.makeText(this.activity, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                            this.activity.restartCapture();
                            return;
                        }

                        // Issue or period found during an info-side pass shows a prompt and
                        // restarts capture.
                        if (!FieldValidator.isEmpty(issue) || !FieldValidator.isEmpty(period)) {
                            Toast.makeText(this.activity, "拍摄正面照", Toast.LENGTH_SHORT).show();
                            this.activity.restartCapture();
                            return;
                        }

                        // Name and number must both be non-empty and pass FieldValidator's checks,
                        // and the name must have at least two characters; any failure restarts
                        // capture.
                        if (FieldValidator.isEmpty(name) || FieldValidator.isEmpty(idNumber) || !FieldValidator.isValidName(name) || name.length() < 2 || !FieldValidator.isValidIdNumber(idNumber)) {
                            Toast.makeText(this.activity, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                            this.activity.restartCapture();
                            return;
                        }

                        if (headImage == null) {
                            Toast.makeText(this.activity, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                            this.activity.restartCapture();
                            return;
                        }

                        CaptureIdCardActivity.getResult(this.activity).put("USER_NAME", name);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_SEX", sex);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_FOLK", folk);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_BIRTHDAY", birthday);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_NUMBER", idNumber);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_ADDRESS", address);
                        CaptureIdCardActivity.getResult(this.activity).put("ERR_CODE", "0x00000000");
                        CaptureIdCardActivity.getResult(this.activity).put("ERR_MSG", ErrorMessages.messages.get("0x00000000"));
                        CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_INFOSIDE_IMGBASE64", ImageEncoder.toBase64(CaptureIdCardActivity.getCardImage()));
                        // Decoded with the same RGB_565 options, then encoded to base64.
                        Bitmap headBitmap = BitmapFactory.decodeByteArray(headImage, 0, headImage.length, options);
                        CaptureIdCardActivity.getResult(this.activity).put("USER_ID_CARD_HEAD_IMGBASE64", ImageEncoder.toBase64(headBitmap));
                        // In BOTH_SIDE mode with a live camera, the labels and guide views switch
                        // to the flag side and capturingInfoSide is cleared, so the next 333 takes
                        // the flag-side branch. Capture then restarts.
                        if (bothSide.equals(CaptureIdCardActivity.getCardSide(this.activity)) && CaptureIdCardActivity.getCamera(this.activity) != null) {
                            CaptureIdCardActivity.getSideLabel(this.activity).setText("国徽面");
                            CaptureIdCardActivity.getTitleLabel(this.activity).setText("拍摄证件");
                            CaptureIdCardActivity.getConfirmLabel(this.activity).setText("确定");
                            CaptureIdCardActivity.setCapturingInfoSide(this.activity, false);
                            CaptureIdCardActivity.getInfoSideView(this.activity).setVisibility(View.INVISIBLE);
                            CaptureIdCardActivity.getFlagSideView(this.activity).setVisibility(View.VISIBLE);
                            this.activity.restartCapture();
                            return;
                        }

                        // INFO_SIDE alone finishes here in the same order as the flag-side
                        // success: stop the preview, release the camera, deliver the result, free
                        // the engine image, finish.
                        if (CardSide.INFO_SIDE.equals(CaptureIdCardActivity.getCardSide(this.activity))) {
                            CaptureIdCardActivity.setPreviewing(this.activity, false);
                            CaptureIdCardActivity.getCamera(this.activity).stopPreview();
                            CaptureIdCardActivity.getCamera(this.activity).release();
                            CaptureIdCardActivity.setCamera(this.activity, (Camera)null);
                            CaptureIdCardActivity.resultReceiver.onResult(CaptureIdCardActivity.getResult(this.activity));
                            CaptureIdCardActivity.getEngine(this.activity).TR_FreeImage();
                            this.activity.finish();
                            return;
                        }
                    } else {
                        Toast.makeText(this.activity, "辨识失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                        this.activity.restartCapture();
                    }
                }
                break;
            default:
                return;
        }

    }
}
