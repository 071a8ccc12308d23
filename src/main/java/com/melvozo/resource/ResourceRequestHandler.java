/*
 * Serves image requests that point at an Android resource and decodes them into bitmaps reported
 * as loaded from disk. load resolves the Resources and resource id through ResourceResolver with
 * the stored context, then decodes.
 */
package com.melvozo.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class ResourceRequestHandler extends RequestHandler
{

    private static Bitmap decodeResource(Resources resources, int i, Request request)
    {
        android.graphics.BitmapFactory.Options options = createBitmapOptions(request);
        // When a sample size is needed, a first decode with the same options precedes
        // calculateInSampleSize for the target width and height; the second decode's bitmap is
        // returned.
        if(requiresInSampleSize(options))
        {
            BitmapFactory.decodeResource(resources, i, options);
            calculateInSampleSize(request.targetWidth, request.targetHeight, options, request);
        }
        return BitmapFactory.decodeResource(resources, i, options);
    }

    @Override
    public boolean canHandleRequest(Request request)
    {
        // A nonzero resource id wins outright; the URI scheme is checked only when the id is 0.
        if(request.resourceId != 0)
            return true;
        return "android.resource".equals(request.uri.getScheme());
    }

    @Override
    public Result load(Request request, int i)
        throws IOException
    {
        Resources resources = ResourceResolver.getResources(context, request);
        int id = ResourceResolver.getResourceId(resources, request);
        return new Result(decodeResource(resources, id, request), Picasso.LoadedFrom.DISK);
    }

    private final Context context;

    ResourceRequestHandler(Context context1)
    {
        context = context1;
    }
}
