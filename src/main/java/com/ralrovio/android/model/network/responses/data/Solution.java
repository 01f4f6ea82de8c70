package com.ralrovio.android.model.network.responses.data;

/**
 * The kind of account a user belongs to, as the server names it in the solution element.
 */
public enum Solution {
    corporate,
    demo,
    professional
}
