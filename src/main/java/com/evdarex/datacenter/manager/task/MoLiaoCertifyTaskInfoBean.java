/*
 * Mutable holder for two certification tasks, each a nested TaskBean that carries only a content
 * string. Both task fields start null and are filled only through their setters, with no checks on
 * what is passed.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoCertifyTaskInfoBean
{
    private TaskBean realNameCertify;
    private TaskBean realPersonCertify;

    public void setRealNameCertify(TaskBean realNameCertify)
    {
        this.realNameCertify = realNameCertify;
    }

    public TaskBean getRealNameCertify()
    {
        return realNameCertify;
    }

    public void setRealPersonCertify(TaskBean realPersonCertify)
    {
        this.realPersonCertify = realPersonCertify;
    }

    public TaskBean getRealPersonCertify()
    {
        return realPersonCertify;
    }

    /**
     * One TaskBean type serves both certification kinds, so a field added here appears on both.
     */
    public static class TaskBean
    {
        private String content;

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getContent()
        {
            return content;
        }
    }
}
