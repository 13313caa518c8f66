/*
 * Parses one product's JSON text into its price, productId, type and title, keeping the parsed
 * object so toString can print it indented.
 */
package com.pridalio.android.iap.onestore.client.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail
{
    private JSONObject json;

    private final String price;
    private final String productId;
    private final String type;
    private final String title;

    /**
     * Throws JSONException if the text is not an object or lacks price, productId or type; a
     * missing title becomes an empty string.
     */
    ProductDetail( String json ) throws JSONException
    {
        this.json = new JSONObject( json );
        price = this.json.getString( "price" );
        productId = this.json.getString( "productId" );
        type = this.json.getString( "type" );
        title = this.json.optString( "title" );
    }

    public String getPrice()
    {
        return price;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getType()
    {
        return type;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public String toString()
    {
        try
        {
            return json.toString( 2 );
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
        }

        // If indenting fails, falls back to Object's default string.
        return super.toString();
    }
}
