// Replacement for the async HTTP client's text response handler: told of success or failure on the main thread.
package com.c.a.a;

import a.a.a.a.e_2;

public abstract class s {

    public abstract void a(int statusCode, e_2[] headers, String response);

    public abstract void a(int statusCode, e_2[] headers, String response, Throwable error);
}
