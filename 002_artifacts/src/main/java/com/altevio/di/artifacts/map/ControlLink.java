/*
 * Links one source path to a list of target rule lists, exposed as src_path and trg_paths in both
 * JSON and XML.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ControlLink {
    
    private String sourcePath;
    private List<RuleList> targetRules;
    
    /**
     * No-argument constructor lets Jackson and JAXB create the object before calling the setters.
     */
    public ControlLink () {}
    
    public ControlLink (final String sourcePath)
    {
        this.sourcePath = sourcePath;
    }
    
    @JsonProperty("src_path")
    @XmlElement(name = "src_path")
    public String getSourcePath ()
    {
        return sourcePath;
    }

    @JsonProperty("src_path")
    public void setSourcePath (String sourcePath)
    {
        this.sourcePath = sourcePath;
    }

    @JsonProperty("trg_paths")
    @XmlElement(name = "trg_paths")
    public List<RuleList> getTargetRules ()
    {
        return targetRules;
    }
    
    @JsonProperty("trg_paths")
    public void setTargetRules (List<RuleList> targetRules)
    {
        this.targetRules = targetRules;
    }

    /**
     * Null arguments are ignored; the list is created on the first add, so getTargetRules stays
     * null until a rule list is added or set.
     */
    public void addTargetRules (RuleList rules)
    {
        if (rules != null)
        {
            if (targetRules == null)
            {
                targetRules = new ArrayList<>();
            }
            targetRules.add(rules);
        }
    }
}
