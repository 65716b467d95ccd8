/*
 * Describes one named group of schema fields with its occurrence bounds, an optional discriminator
 * field and an optional recognition rule. The fields sit in one of four lists, and the first
 * non-null list in the order all, choice, inherited sets the group type; SEQUENCE is the fallback.
 * A recognition rule is held twice: as a name, which is what gets serialized, and as an object,
 * which resolveReferences looks up in the owning Schema after loading.
 */
package com.altevio.di.artifacts.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(value={ "minOccurs", "maxOccurs", "discrminiatorField", "recognitionRule",
							"allFields", "sequenceFields", "choiceFields", "groupType", "fields" } )
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Group
{
	public static enum GroupType { ALL, CHOICE, SEQUENCE, INHERITED };

	private String name;
	@JsonProperty("min_occurs")
	private int minOccurs = 1;
	@JsonProperty("max_occurs")
	@JsonDeserialize(using = UnboundedJsonDeserializer.class )
	@JsonSerialize(using = UnboundedJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	private long max_occurs = 1;
	@JsonProperty("discriminator_field")
	private String discrminiatorField;
	@JsonProperty("recognition_rule_ref")
	String recognition_rule_ref;
	private RecognitionRule recognitionRule;
	@JsonProperty("all")
	@XmlElementWrapper(name="all")
	@XmlElements(@XmlElement(name="unnamedListElement", type=Field.class) )
	List<Field> allFields;
	@JsonProperty("sequence")
	@XmlElementWrapper(name="sequence")
	@XmlElements(@XmlElement(name="unnamedListElement", type=Field.class) )
	@JsonInclude(JsonInclude.Include.NON_NULL)
	List<Field> sequenceFields;
	@JsonProperty("choice")
	@XmlElementWrapper(name="choice")
	@XmlElements(@XmlElement(name="unnamedListElement", type=Field.class) )
	List<Field> choiceFields;
	@JsonProperty("inherited")
	@XmlElementWrapper(name="inherited")
	@XmlElements(@XmlElement(name="unnamedListElement", type=Field.class) )
	List<Field> inheritedFields;

	Group()
	{

	}
	public Group( String name )
	{
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement( name="min_occurs" )
	public int getMinOccurs() {
		return minOccurs;
	}

	public void setMinOccurs(int minOccurs) {
		// Negative counts are clamped, so setMinOccurs(-3) stores 0.
		if ( minOccurs < 0 )
			minOccurs = 0;
		this.minOccurs = minOccurs;
	}

	@XmlElement( name="max_occurs" )
	public Long getMaxOccurs() {
		if ( max_occurs < 0 )
			return null;
		return max_occurs;
	}

	public void setMaxOccurs(Long maxOccurs) {
		if ( maxOccurs == null || maxOccurs < 0L )
			this.max_occurs = -1L;
		else
			this.max_occurs = maxOccurs;
	}

	@XmlElement( name="discriminator_field" )
	public String getDiscrminiatorField() {
		return discrminiatorField;
	}

	public void setDiscrminiatorField(String discrminiatorField) {
		this.discrminiatorField = discrminiatorField;
	}

	@XmlElement( name = "recognition_rule_ref", type = String.class )
	public RecognitionRule getRecognitionRule() {
		return recognitionRule;
	}

	public void setRecognitionRule(RecognitionRule recognitionRule) {
		this.recognitionRule = recognitionRule;
		// Keeps the serialized reference name matching the rule object, or clears it when the rule
		// is removed.
		if ( recognitionRule != null )
			recognition_rule_ref = recognitionRule.getName();
		else
			recognition_rule_ref = null;
	}

	public GroupType getGroupType(  )
	{
		if ( allFields != null )
			return GroupType.ALL;
		if ( choiceFields != null )
			return GroupType.CHOICE;
		if ( inheritedFields != null )
			return GroupType.INHERITED;
		return GroupType.SEQUENCE;
	}
	public void setGroupType( GroupType type )
	{
		// Nothing happens when the type is unchanged. Otherwise the current list is fetched before
		// the other slots are nulled, so the same list object moves to the new slot: a sequence
		// group with three fields switched to CHOICE ends with those three in choiceFields and
		// sequenceFields null.
		if ( type != getGroupType() )
		{
			if ( type == GroupType.ALL )
			{
				allFields = getFields();
				inheritedFields = null;
				choiceFields = null;
				sequenceFields = null;
			}
			else if ( type == GroupType.CHOICE )
			{
				choiceFields = getFields();
				inheritedFields = null;
				sequenceFields = null;
				allFields = null;
			}
			else if ( type == GroupType.INHERITED )
			{
				inheritedFields = getFields();
				choiceFields = null;
				sequenceFields = null;
				allFields = null;
			}
			else
			{
				sequenceFields = getFields();
				inheritedFields = null;
				choiceFields = null;
				allFields = null;
			}
		}
	}
	// Returns the live list, so additions go straight into the group. It never returns null,
	// because an empty sequence list is created and stored when no list exists yet.
	public List<Field> getFields()
	{
		if ( allFields != null )
			return allFields;
		if ( choiceFields != null )
			return choiceFields;
		if ( inheritedFields != null )
			return inheritedFields;
		if ( sequenceFields == null )
		{
			sequenceFields = new ArrayList<Field>();
		}
		return sequenceFields;
	}
	public void addField( Field field )
	{
		List<Field> fields = getFields();
		fields.add( field );
	}
	public Field getField( String name )
	{
		List<Field> fields = getFields();
		// Linear scan that returns the first field whose name equals the argument, or null when
		// none does.
		for ( Field each : fields )
			if ( each.getName().equals(name))
				return each;
		return null;
	}
	void resolveReferences( Schema schema )
		throws ResolutionException
	{
		// Clears any earlier link first so a stale rule never survives. An unknown reference name
		// raises ResolutionException before any field is resolved.
		recognitionRule = null;
		if ( recognition_rule_ref != null )
		{
			recognitionRule = schema.getRecognitionRule(recognition_rule_ref);
			if ( recognitionRule == null )
				throw new ResolutionException("Unable to locate referenced rule '" + recognition_rule_ref + "'" );
		}
		// Each field then resolves its own references against the same schema; the first failure
		// stops the loop.
		for ( Field field : this.getFields())
		{
			field.resolveReferences(schema);
		}
	}
}
