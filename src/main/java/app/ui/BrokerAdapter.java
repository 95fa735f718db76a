package app.ui;

import java.util.ArrayList;

import b.p.e.z0;

/**
 * The adapter's count always matches the size of items.
 */
public class BrokerAdapter extends z0
{
    public ArrayList items = new ArrayList();

    @Override
    public int a()
    {
        return items.size();
    }

}
