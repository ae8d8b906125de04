package com.amazon.device.ads;

/**
 * {@link AdError} represents an error that has occurred during an {@link Ad} loading process.
 * It contains an {@link AdError.ErrorCode} and a user friendly error message.
 */
public class AdError {
	/**
	 * Error codes with an {@link AdError.ErrorCode} to represent some of the possible errors that can occur
	 */
	public enum ErrorCode {
		/**
		 * A problem occurred with the network connection.
		 */
		NETWORK_ERROR, 
		/**
		 * The network request timed out.
		 */
		NETWORK_TIMEOUT,
		/**
		 * The network request succeeded, but there were no ads to return.
		 */
		NO_FILL, 
		/**
		 * An unknown error has occurred inside the mobile ads SDK.
		 */
		INTERNAL_ERROR, 
		/**
		 * A problem occurred with the ad request.
		 */
		REQUEST_ERROR 
	};

	/**
	 * Both fields are final and set only by the package-private constructor, so an AdError cannot
	 * be created or changed outside this package.
	 */
	private final ErrorCode errorCode;
	private final String message;

	AdError(ErrorCode errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}
	
	/**
	 * Gets the {@link AdError.ErrorCode} associated with this specific {@link AdError}.
	 * @return The {@link AdError.ErrorCode} associated with this specific {@link AdError}.
	 */
	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * Gets an error message describing this {@link AdError}.
	 * @return An error message describing this {@link AdError}.
	 */
	public String getMessage() {
		// Returns the message as given to the constructor, which may be null.
		return message;
	}

}
