/*
 * Drives an open-settings request through a chain of handler stages. The JSON request is parsed,
 * encoded into a command TLV for the chosen authenticator and passed to Auth_OpenSettings, and the
 * returned TLV is decoded. Each stage stores its result in a field and posts the next stage's
 * code, so the stages share state through instance fields and must run in numeric order. Failures
 * jump to the final stage, which turns m_statusCode into a JSON OpenSettingsResponse, returns it
 * as the activity result and finishes the activity.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_OpenSettings;
import com.alnolia.fidocombo.authenticator.common.asm.command.OpenSettingsRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.OpenSettingsResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.OpenSettingsCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.OpenSettingsCmdResp;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class ASMOpenSettingsHandler extends Handler
{



	private static final String TAG = "ASMOpenSettingsHandler";

	/**
	 * Stage codes are the Message.what values; because each stage queues the next with
	 * sendEmptyMessage, every stage runs in its own dispatch on this handler's looper rather than
	 * as a nested call.
	 */
	public static final int Stage1_Start = 1;
	public static final int Stage2_GenerateOpenSettingsCmd = 2;
	public static final int Stage3_CallOpenSettings = 3;
	public static final int Stage4_CheckOpenSettingsCmdResp = 4;
	public static final int Stage5_ReturnOpenSettingsResponse = 5;

	int m_currentStage;


	private ASMProcessorActivity m_activity;


	private String m_strRequest;
	OpenSettingsRequest m_request;
	/**
	 * Read by the final stage; every path here that posts Stage5 sets it first, to Error on a
	 * failure or to Ok when the authenticator reports status 0.
	 */
	private short m_statusCode;

	byte[] m_openSettingsCmdTLV;
	byte[] m_openSettingsRespTLV;
	OpenSettingsCmdResp m_openSettingsResp;
	ASMDBHelper m_asmDbHelper;

	ASMOpenSettingsHandler(ASMProcessorActivity activity, String strRequest, ASMDBHelper asmDbHelper)
	{
		m_activity = activity;
		m_strRequest = strRequest;
		m_asmDbHelper = asmDbHelper;
	}

	/**
	 * Any exception from JSON parsing becomes null, which Stage1 turns into an Error response.
	 */
	private OpenSettingsRequest createOpenSettingsRequest()
	{
		OpenSettingsRequest request;
		try
		{
			request = OpenSettingsRequest.fromJSON(m_strRequest);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return request;
	}

	/**
	 * Needs m_request from Stage1; the index is narrowed to a byte, so 1 stays 1 while 300 would
	 * wrap to 44, and an encoding AuthException yields null.
	 */
	private byte[] createOpenSettingsCmdTLV()
	{
		byte[] encodingResult;
		OpenSettingsCmd cmd = new OpenSettingsCmd();
		cmd.setAuthenticatorIndex((byte) m_request.getAuthenticatorIndex().shortValue());

		try
		{
			encodingResult = cmd.encode();
		}
		catch (AuthException e)
		{
			e.printStackTrace();
			return null;
		}
		return encodingResult;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case Stage1_Start:
				m_currentStage = Stage1_Start;
				m_request = createOpenSettingsRequest();
				if (m_request == null)
				{
					m_statusCode = StatusCode.UAF_ASM_Status_Error;
					this.sendEmptyMessage(Stage5_ReturnOpenSettingsResponse);
					break;
				}
				this.sendEmptyMessage(Stage2_GenerateOpenSettingsCmd);
			break;
			case Stage2_GenerateOpenSettingsCmd:
				m_currentStage = Stage2_GenerateOpenSettingsCmd;
				m_openSettingsCmdTLV = createOpenSettingsCmdTLV();
				if(m_openSettingsCmdTLV == null)
				{
					m_statusCode = StatusCode.UAF_ASM_Status_Error;
					this.sendEmptyMessage(Stage5_ReturnOpenSettingsResponse);
					break;
				}
				this.sendEmptyMessage(Stage3_CallOpenSettings);
			break;
			case Stage3_CallOpenSettings:
				m_currentStage = Stage3_CallOpenSettings;

				// The call runs synchronously on the handler thread, and its output TLV is only
				// inspected once Stage4 is dispatched.
				m_openSettingsRespTLV = new Auth_OpenSettings().process(m_activity, m_openSettingsCmdTLV);
				this.sendEmptyMessage(Stage4_CheckOpenSettingsCmdResp);
			break;
			case Stage4_CheckOpenSettingsCmdResp:
			 	m_currentStage = Stage4_CheckOpenSettingsCmdResp;
				try
				{
					// A TLV that fails to decode ends the flow with Error; the return below has
					// the same effect as a break.
					m_openSettingsResp = OpenSettingsCmdResp.decode(m_openSettingsRespTLV);
				}
				catch (AuthException e)
				{
					e.printStackTrace();
					m_statusCode = StatusCode.UAF_ASM_Status_Error;
					this.sendEmptyMessage(Stage5_ReturnOpenSettingsResponse);
					return;
				}

				// Authenticator status 0 posts Stage5. Status 6 shows a dialog, and any other
				// status posts Stage5 with an error status.
				m_statusCode = StatusCode.UAF_ASM_Status_Ok;
				// status 6: the authenticator does not support opening settings
                if(m_openSettingsResp.getStatusCode().shortValue() == 6)
                {
                    // The message text is found by resource name at runtime, and this branch
                    // queues no further stage, so no response is sent from here.
                    m_activity.openConfirmDialog(m_activity.getString(m_activity.getResources().getIdentifier("not_support_open_setting", "string", m_activity.getPackageName())));

                }
				else if (m_openSettingsResp.getStatusCode().shortValue() == 0)
				{

					this.sendEmptyMessage(Stage5_ReturnOpenSettingsResponse);
					break;
				}
				else
				{
					m_statusCode = StatusCode.UAF_ASM_Status_Error;
					this.sendEmptyMessage(Stage5_ReturnOpenSettingsResponse);
				}
			break;
			case Stage5_ReturnOpenSettingsResponse:
				m_currentStage = Stage5_ReturnOpenSettingsResponse;
				OpenSettingsResponse response = new OpenSettingsResponse();
				response.setStatusCode(m_statusCode);
				String respString = response.toJSON();

				if (FIDODebug.Debug)
				{
					CustomLog.s("FIDO", "ASM OpenSettings 응답 메시지: " + respString);
				}

				// Sets the activity's shared static access state, then returns the JSON under the
				// "message" extra with RESULT_OK even when the status inside is Error.
				ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;
				Intent resultIntent = new Intent();
				resultIntent.putExtra("message", respString);
				m_activity.setResult(Activity.RESULT_OK, resultIntent);

				m_activity.finish();
			break;
		}
	}


}
