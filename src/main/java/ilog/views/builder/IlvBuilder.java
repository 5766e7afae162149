package ilog.views.builder;

import ilog.views.appframe.IlvApplication;

/**
 * The style builder that wizards and connector panels work for: it gives them the
 * application, with its settings.
 */
public class IlvBuilder
{
    private final IlvApplication application;

    public IlvBuilder(IlvApplication application)
    {
        this.application = application;
    }

    public IlvApplication getApplication()
    {
        return application;
    }
}
