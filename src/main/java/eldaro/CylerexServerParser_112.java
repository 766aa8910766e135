/*
 * Program entry point that ignores its arguments and only calls LastSyncUpdateRequest.test_Normal.
 */
package eldaro;

import com.cylerex.json.LastSyncUpdateRequest;

public class CylerexServerParser_112 {
	public static void main(String[] args) {
		LastSyncUpdateRequest.test_Normal();
		
	}
}
