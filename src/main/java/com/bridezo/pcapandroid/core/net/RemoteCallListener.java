package com.bridezo.pcapandroid.core.net;

import com.bridezo.pcapandroid.core.model.PCError;

import java.util.List;

/**
 * Result callbacks for a remote call: success receives the parsed data; failure receives the code,
 * the message and any server errors.
 */
public interface RemoteCallListener {
	public void onRemoteCallComplete(Object data);

	/**
	 * Called when the remote call fails.
	 * @param rslt
	 * the result code of the call
	 * @param errMsg
	 * the error message
	 * @param errors
	 * list of PCError objects from the server response
	 */
	public void onRemoteCallError( int rslt, String errMsg, List<PCError> errors );
}
