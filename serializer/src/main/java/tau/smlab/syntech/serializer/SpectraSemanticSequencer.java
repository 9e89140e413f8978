/*
 * Turns Spectra model objects back into a sequence of grammar elements so that a model can be
 * written out as text. The sequence method looks at the object's EClass and, for classes of the
 * Spectra package, calls one rule-specific method; any other object, or a Spectra class without a
 * case, is reported as an invalid context or type. Most rule-specific methods hand the object to
 * the inherited generic sequencer. Rules made of a fixed set of single-valued features first
 * report transient features, then feed each value to a SequenceFeeder in grammar order and finish
 * it. Grammar elements are looked up through the injected grammar access.
 */
package tau.smlab.syntech.serializer;

import com.google.inject.Inject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.serializer.ISerializationContext;
import org.eclipse.xtext.serializer.acceptor.SequenceFeeder;
import org.eclipse.xtext.serializer.sequencer.AbstractDelegatingSemanticSequencer;
import org.eclipse.xtext.serializer.sequencer.ITransientValueService.ValueTransient;

import tau.smlab.syntech.services.SpectraGrammarAccess;
import tau.smlab.syntech.spectra.BinaryRegExp;
import tau.smlab.syntech.spectra.BooleanTerm;
import tau.smlab.syntech.spectra.CompRegExp;
import tau.smlab.syntech.spectra.Constant;
import tau.smlab.syntech.spectra.Counter;
import tau.smlab.syntech.spectra.Define;
import tau.smlab.syntech.spectra.DefineArray;
import tau.smlab.syntech.spectra.DefineDecl;
import tau.smlab.syntech.spectra.DefineRegExp;
import tau.smlab.syntech.spectra.DefineRegExpDecl;
import tau.smlab.syntech.spectra.DomainVarDecl;
import tau.smlab.syntech.spectra.EXGar;
import tau.smlab.syntech.spectra.Import;
import tau.smlab.syntech.spectra.LTLAsm;
import tau.smlab.syntech.spectra.LTLGar;
import tau.smlab.syntech.spectra.Model;
import tau.smlab.syntech.spectra.Monitor;
import tau.smlab.syntech.spectra.Pattern;
import tau.smlab.syntech.spectra.PatternParam;
import tau.smlab.syntech.spectra.PatternParamList;
import tau.smlab.syntech.spectra.Predicate;
import tau.smlab.syntech.spectra.QuantifierExpr;
import tau.smlab.syntech.spectra.RegExp;
import tau.smlab.syntech.spectra.RegexpTest;
import tau.smlab.syntech.spectra.SizeDefineDecl;
import tau.smlab.syntech.spectra.SpectraPackage;
import tau.smlab.syntech.spectra.Subrange;
import tau.smlab.syntech.spectra.TemporalAdditiveExpr;
import tau.smlab.syntech.spectra.TemporalAndExpr;
import tau.smlab.syntech.spectra.TemporalBinaryExpr;
import tau.smlab.syntech.spectra.TemporalIffExpr;
import tau.smlab.syntech.spectra.TemporalImpExpr;
import tau.smlab.syntech.spectra.TemporalInExpr;
import tau.smlab.syntech.spectra.TemporalMultiplicativeExpr;
import tau.smlab.syntech.spectra.TemporalOrExpr;
import tau.smlab.syntech.spectra.TemporalPrimaryExpr;
import tau.smlab.syntech.spectra.TemporalRelationalExpr;
import tau.smlab.syntech.spectra.TemporalRemainderExpr;
import tau.smlab.syntech.spectra.TemporalUnaryExpr;
import tau.smlab.syntech.spectra.Trigger;
import tau.smlab.syntech.spectra.TypeConstant;
import tau.smlab.syntech.spectra.TypeDef;
import tau.smlab.syntech.spectra.TypedParam;
import tau.smlab.syntech.spectra.TypedParamList;
import tau.smlab.syntech.spectra.UnaryRegExp;
import tau.smlab.syntech.spectra.ValueInRange;
import tau.smlab.syntech.spectra.Var;
import tau.smlab.syntech.spectra.VarDecl;
import tau.smlab.syntech.spectra.VarType;
import tau.smlab.syntech.spectra.WeightDef;

/**
 * Uses the errorAcceptor, diagnosticProvider, transientValues and genericSequencer fields and the
 * createSequencerFeeder method inherited from AbstractDelegatingSemanticSequencer. Of these
 * fields, only errorAcceptor is checked for null before use.
 */
public class SpectraSemanticSequencer extends AbstractDelegatingSemanticSequencer {

	/**
	 * Filled by Guice field injection. Every feeder-based method reads grammar elements from it,
	 * so an instance made with new instead of through the injector fails with a
	 * NullPointerException in those methods.
	 */
	@Inject
	private SpectraGrammarAccess grammarAccess;
	
	/**
	 * Entry point for each object to serialize. The context tells which grammar rule or action the
	 * object appears under, and the chosen method must produce a sequence that is valid for that
	 * context.
	 */
	@Override
	public void sequence(ISerializationContext context, EObject semanticObject) {
		// The package is compared by identity with the package singleton. Objects whose classes
		// belong to any other EPackage instance skip the switch and end at the diagnostic below.
		EPackage epackage = semanticObject.eClass().getEPackage();
		if (epackage == SpectraPackage.eINSTANCE)
			switch (semanticObject.eClass().getClassifierID()) {
			case SpectraPackage.MODEL:
				sequence_Model(context, (Model) semanticObject); 
				return; 
			case SpectraPackage.IMPORT:
				sequence_Import(context, (Import) semanticObject); 
				return; 
			case SpectraPackage.WEIGHT_DEF:
				sequence_WeightDef(context, (WeightDef) semanticObject); 
				return; 
			case SpectraPackage.VAR:
				sequence_Var(context, (Var) semanticObject); 
				return; 
			case SpectraPackage.TYPE_DEF:
				sequence_TypeDef(context, (TypeDef) semanticObject); 
				return; 
			case SpectraPackage.VAR_DECL:
				sequence_VarDecl(context, (VarDecl) semanticObject); 
				return; 
			case SpectraPackage.TYPE_CONSTANT:
				sequence_TypeConstant(context, (TypeConstant) semanticObject); 
				return; 
			case SpectraPackage.DEFINE:
				sequence_Define(context, (Define) semanticObject); 
				return; 
			case SpectraPackage.DEFINE_DECL:
				sequence_DefineDecl(context, (DefineDecl) semanticObject); 
				return; 
			case SpectraPackage.DEFINE_ARRAY:
				sequence_DefineArray(context, (DefineArray) semanticObject); 
				return; 
			case SpectraPackage.DEFINE_REG_EXP:
				sequence_DefineRegExp(context, (DefineRegExp) semanticObject); 
				return; 
			case SpectraPackage.DEFINE_REG_EXP_DECL:
				sequence_DefineRegExpDecl(context, (DefineRegExpDecl) semanticObject); 
				return; 
			case SpectraPackage.PATTERN_PARAM_LIST:
				sequence_PatternParamList(context, (PatternParamList) semanticObject); 
				return; 
			case SpectraPackage.PATTERN_PARAM:
				sequence_PatternParam(context, (PatternParam) semanticObject); 
				return; 
			case SpectraPackage.TYPED_PARAM_LIST:
				sequence_TypedParamList(context, (TypedParamList) semanticObject); 
				return; 
			case SpectraPackage.TYPED_PARAM:
				sequence_TypedParam(context, (TypedParam) semanticObject); 
				return; 
			case SpectraPackage.COUNTER:
				sequence_Counter(context, (Counter) semanticObject); 
				return; 
			case SpectraPackage.MONITOR:
				sequence_Monitor(context, (Monitor) semanticObject); 
				return; 
			case SpectraPackage.PATTERN:
				sequence_Pattern(context, (Pattern) semanticObject); 
				return; 
			case SpectraPackage.PREDICATE:
				sequence_Predicate(context, (Predicate) semanticObject); 
				return; 
			case SpectraPackage.VAR_TYPE:
				sequence_VarType(context, (VarType) semanticObject); 
				return; 
			case SpectraPackage.LTL_GAR:
				sequence_LTLGar(context, (LTLGar) semanticObject); 
				return; 
			case SpectraPackage.LTL_ASM:
				sequence_LTLAsm(context, (LTLAsm) semanticObject); 
				return; 
			case SpectraPackage.EX_GAR:
				sequence_EXGar(context, (EXGar) semanticObject); 
				return; 
			case SpectraPackage.REGEXP_TEST:
				sequence_RegexpTest(context, (RegexpTest) semanticObject); 
				return; 
			case SpectraPackage.SUBRANGE:
				sequence_Subrange(context, (Subrange) semanticObject); 
				return; 
			case SpectraPackage.TRIGGER:
				sequence_Trigger(context, (Trigger) semanticObject); 
				return; 
			// Objects whose class is exactly RegExp go to the PrimaryRegExp method. CompRegExp,
			// which carries the RegExp left feature, has its own classifier ID and its own case
			// further down.
			case SpectraPackage.REG_EXP:
				sequence_PrimaryRegExp(context, (RegExp) semanticObject); 
				return; 
			case SpectraPackage.BOOLEAN_TERM:
				sequence_BooleanTerm(context, (BooleanTerm) semanticObject); 
				return; 
			case SpectraPackage.VALUE_IN_RANGE:
				sequence_ValueInRange(context, (ValueInRange) semanticObject); 
				return; 
			case SpectraPackage.DOMAIN_VAR_DECL:
				sequence_DomainVarDecl(context, (DomainVarDecl) semanticObject); 
				return; 
			case SpectraPackage.SIZE_DEFINE_DECL:
				sequence_SizeDefineDecl(context, (SizeDefineDecl) semanticObject); 
				return; 
			// Only the exact class of the object picks the case, not the context. The same method
			// therefore handles a temporal expression node wherever it occurs, and the context is
			// passed on unchanged.
			case SpectraPackage.TEMPORAL_IN_EXPR:
				sequence_TemporalInExpr(context, (TemporalInExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_IMP_EXPR:
				sequence_TemporalImpExpr(context, (TemporalImpExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_IFF_EXPR:
				sequence_TemporalIffExpr(context, (TemporalIffExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_OR_EXPR:
				sequence_TemporalOrExpr(context, (TemporalOrExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_AND_EXPR:
				sequence_TemporalAndExpr(context, (TemporalAndExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_RELATIONAL_EXPR:
				sequence_TemporalRelationalExpr(context, (TemporalRelationalExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_REMAINDER_EXPR:
				sequence_TemporalRemainderExpr(context, (TemporalRemainderExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_ADDITIVE_EXPR:
				sequence_TemporalAdditiveExpr(context, (TemporalAdditiveExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_MULTIPLICATIVE_EXPR:
				sequence_TemporalMultiplicativeExpr(context, (TemporalMultiplicativeExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_BINARY_EXPR:
				sequence_TemporalBinaryExpr(context, (TemporalBinaryExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_UNARY_EXPR:
				sequence_TemporalUnaryExpr(context, (TemporalUnaryExpr) semanticObject); 
				return; 
			case SpectraPackage.TEMPORAL_PRIMARY_EXPR:
				sequence_TemporalPrimaryExpr(context, (TemporalPrimaryExpr) semanticObject); 
				return; 
			case SpectraPackage.CONSTANT:
				sequence_Constant(context, (Constant) semanticObject); 
				return; 
			case SpectraPackage.BINARY_REG_EXP:
				sequence_BinaryRegExp(context, (BinaryRegExp) semanticObject); 
				return; 
			case SpectraPackage.UNARY_REG_EXP:
				sequence_UnaryRegExp(context, (UnaryRegExp) semanticObject); 
				return; 
			case SpectraPackage.COMP_REG_EXP:
				sequence_CompRegExp(context, (CompRegExp) semanticObject); 
				return; 
			case SpectraPackage.QUANTIFIER_EXPR:
				sequence_QuantifierExpr(context, (QuantifierExpr) semanticObject); 
				return; 
			}
		// Reached by objects from other packages and by Spectra classes without a case. With no
		// error acceptor installed, the object is skipped silently and nothing is emitted for it.
		if (errorAcceptor != null)
			errorAcceptor.accept(diagnosticProvider.createInvalidContextOrTypeDiagnostic(semanticObject, context));
	}
	
	/**
	 * The generic sequencer works out the emitted elements from the grammar and the object's set
	 * features. The feeder-based methods below use a fixed list instead.
	 */
	protected void sequence_BinaryRegExp(ISerializationContext context, BinaryRegExp semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Single-feature rule. The relational expression is emitted as a call of the TemporalInExpr
	 * rule, so the nested expression object is sequenced under that rule's context.
	 */
	protected void sequence_BooleanTerm(ISerializationContext context, BooleanTerm semanticObject) {
		if (errorAcceptor != null) {
			// A transient feature is reported as missing, but serialization continues and the
			// feeder still receives whatever getRelExpr returns. The check runs only when an error
			// acceptor is present.
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.BOOLEAN_TERM__REL_EXPR) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.BOOLEAN_TERM__REL_EXPR));
		}
		// The feeder records each accepted value against a grammar element.
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// The accessor names the exact grammar element. The feeder thus knows both where the value
		// belongs and which rule the nested object is serialized with.
		feeder.accept(grammarAccess.getBooleanTermAccess().getRelExprTemporalInExprParserRuleCall_2_0(), semanticObject.getRelExpr());
		// finish must follow the last accept. Without it the collected elements for this object
		// are never completed into the output sequence.
		feeder.finish();
	}
	
	
	/**
	 * Emits the comp value against a keyword element and then the left operand as a nested
	 * CompRegExp rule call. Each nesting level of this rule therefore adds one keyword before its
	 * operand, recursing through the same rule.
	 */
	protected void sequence_CompRegExp(ISerializationContext context, CompRegExp semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.COMP_REG_EXP__COMP) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.COMP_REG_EXP__COMP));
			// REG_EXP__LEFT is the left feature declared on RegExp and used here for CompRegExp,
			// so the diagnostic names that shared feature.
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REG_EXP__LEFT) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REG_EXP__LEFT));
		}
		// The values must be accepted in the order the elements occur in the rule: comp first,
		// then left.
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		feeder.accept(grammarAccess.getCompRegExpAccess().getCompTildeKeyword_1_1_0(), semanticObject.getComp());
		feeder.accept(grammarAccess.getCompRegExpAccess().getLeftCompRegExpParserRuleCall_1_2_0(), semanticObject.getLeft());
		feeder.finish();
	}
	
	
	protected void sequence_Constant(ISerializationContext context, Constant semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_Counter(ISerializationContext context, Counter semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_DefineArray(ISerializationContext context, DefineArray semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_DefineDecl(ISerializationContext context, DefineDecl semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * A regular expression definition is laid out as a name followed by the expression.
	 */
	protected void sequence_DefineRegExpDecl(ISerializationContext context, DefineRegExpDecl semanticObject) {
		if (errorAcceptor != null) {
			// REFERRABLE__NAME is the name feature shared by referrable declarations.
			// DomainVarDecl, PatternParam, TypeConstant, TypedParam and VarDecl check the same
			// literal.
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.DEFINE_REG_EXP_DECL__EXP) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.DEFINE_REG_EXP_DECL__EXP));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// Name first, then the expression. The accept calls mirror the rule's element order, so
		// swapping them would put the parts in the wrong order.
		feeder.accept(grammarAccess.getDefineRegExpDeclAccess().getNameIDTerminalRuleCall_0_0(), semanticObject.getName());
		feeder.accept(grammarAccess.getDefineRegExpDeclAccess().getExpRegExpParserRuleCall_2_0(), semanticObject.getExp());
		feeder.finish();
	}
	
	
	protected void sequence_DefineRegExp(ISerializationContext context, DefineRegExp semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_Define(ISerializationContext context, Define semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Name followed by a domain type. The domain type is a VarType object fed as a VarType rule
	 * call, so it is serialized under that rule.
	 */
	protected void sequence_DomainVarDecl(ISerializationContext context, DomainVarDecl semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
			// Each feature is checked on its own. An object with both features transient gets two
			// separate diagnostics.
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.DOMAIN_VAR_DECL__DOMAIN_TYPE) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.DOMAIN_VAR_DECL__DOMAIN_TYPE));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		feeder.accept(grammarAccess.getDomainVarDeclAccess().getNameIDTerminalRuleCall_0_0(), semanticObject.getName());
		feeder.accept(grammarAccess.getDomainVarDeclAccess().getDomainTypeVarTypeParserRuleCall_2_0(), semanticObject.getDomainType());
		feeder.finish();
	}
	
	
	protected void sequence_EXGar(ISerializationContext context, EXGar semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Emits only the import URI. A missing URI is reported but is still passed to the feeder.
	 */
	protected void sequence_Import(ISerializationContext context, Import semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.IMPORT__IMPORT_URI) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.IMPORT__IMPORT_URI));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// The URI goes through the STRING terminal, so the terminal's value converter writes it as
		// a string literal rather than as bare text.
		feeder.accept(grammarAccess.getImportAccess().getImportURISTRINGTerminalRuleCall_1_0(), semanticObject.getImportURI());
		feeder.finish();
	}
	
	
	protected void sequence_LTLAsm(ISerializationContext context, LTLAsm semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_LTLGar(ISerializationContext context, LTLGar semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * The root model object is also laid out by the generic sequencer, from the grammar and
	 * whichever of its features are set.
	 */
	protected void sequence_Model(ISerializationContext context, Model semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_Monitor(ISerializationContext context, Monitor semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_PatternParamList(ISerializationContext context, PatternParamList semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * The parameter consists of its name only, taken from the ID terminal.
	 */
	protected void sequence_PatternParam(ISerializationContext context, PatternParam semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		feeder.accept(grammarAccess.getPatternParamAccess().getNameIDTerminalRuleCall_0(), semanticObject.getName());
		feeder.finish();
	}
	
	
	protected void sequence_Pattern(ISerializationContext context, Pattern semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_Predicate(ISerializationContext context, Predicate semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Handles objects whose class is exactly RegExp, which the dispatch maps to this PrimaryRegExp
	 * method.
	 */
	protected void sequence_PrimaryRegExp(ISerializationContext context, RegExp semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_QuantifierExpr(ISerializationContext context, QuantifierExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_RegexpTest(ISerializationContext context, RegexpTest semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Also reached as a Subrange bound. Delegating here means the layout of a bound comes from the
	 * grammar rather than from a fixed feeder.
	 */
	protected void sequence_SizeDefineDecl(ISerializationContext context, SizeDefineDecl semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Lays out a range from its lower bound to its upper bound.
	 */
	protected void sequence_Subrange(ISerializationContext context, Subrange semanticObject) {
		if (errorAcceptor != null) {
			// Each bound is checked separately, so a subrange missing both bounds gets two
			// diagnostics, one per feature.
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.SUBRANGE__FROM) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.SUBRANGE__FROM));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.SUBRANGE__TO) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.SUBRANGE__TO));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// Both bounds are SizeDefineDecl objects fed through that rule's call, from before to.
		// Each nested object is serialized under the SizeDefineDecl rule.
		feeder.accept(grammarAccess.getSubrangeAccess().getFromSizeDefineDeclParserRuleCall_0_0(), semanticObject.getFrom());
		feeder.accept(grammarAccess.getSubrangeAccess().getToSizeDefineDeclParserRuleCall_2_0(), semanticObject.getTo());
		feeder.finish();
	}
	
	
	protected void sequence_TemporalAdditiveExpr(ISerializationContext context, TemporalAdditiveExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalAndExpr(ISerializationContext context, TemporalAndExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalBinaryExpr(ISerializationContext context, TemporalBinaryExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalIffExpr(ISerializationContext context, TemporalIffExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalImpExpr(ISerializationContext context, TemporalImpExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalInExpr(ISerializationContext context, TemporalInExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalMultiplicativeExpr(ISerializationContext context, TemporalMultiplicativeExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalOrExpr(ISerializationContext context, TemporalOrExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalPrimaryExpr(ISerializationContext context, TemporalPrimaryExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalRelationalExpr(ISerializationContext context, TemporalRelationalExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalRemainderExpr(ISerializationContext context, TemporalRemainderExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_TemporalUnaryExpr(ISerializationContext context, TemporalUnaryExpr semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_Trigger(ISerializationContext context, Trigger semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Emits the constant's name only.
	 */
	protected void sequence_TypeConstant(ISerializationContext context, TypeConstant semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// Unlike the other names, this one goes through the TypeConstantLiteral parser rule call
		// rather than the ID terminal. That rule's value conversion decides how the name is
		// written.
		feeder.accept(grammarAccess.getTypeConstantAccess().getNameTypeConstantLiteralParserRuleCall_0(), semanticObject.getName());
		feeder.finish();
	}
	
	
	/**
	 * The name is checked through TYPE_DEF__NAME, a feature of TypeDef itself, rather than the
	 * shared REFERRABLE__NAME.
	 */
	protected void sequence_TypeDef(ISerializationContext context, TypeDef semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.TYPE_DEF__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.TYPE_DEF__NAME));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.TYPE_DEF__TYPE) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.TYPE_DEF__TYPE));
		}
		// Name, then the type as a VarType rule call, in that order.
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		feeder.accept(grammarAccess.getTypeDefAccess().getNameIDTerminalRuleCall_1_0(), semanticObject.getName());
		feeder.accept(grammarAccess.getTypeDefAccess().getTypeVarTypeParserRuleCall_3_0(), semanticObject.getType());
		feeder.finish();
	}
	
	
	protected void sequence_TypedParamList(ISerializationContext context, TypedParamList semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Type comes before name here, the reverse of DomainVarDecl. Both the transient checks and the
	 * accept calls follow that order.
	 */
	protected void sequence_TypedParam(ISerializationContext context, TypedParam semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.TYPED_PARAM__TYPE) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.TYPED_PARAM__TYPE));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// The VarType object is fed as a rule call and serialized under the VarType rule. The name
		// follows through the ID terminal.
		feeder.accept(grammarAccess.getTypedParamAccess().getTypeVarTypeParserRuleCall_0_0(), semanticObject.getType());
		feeder.accept(grammarAccess.getTypedParamAccess().getNameIDTerminalRuleCall_1_0(), semanticObject.getName());
		feeder.finish();
	}
	
	
	protected void sequence_UnaryRegExp(ISerializationContext context, UnaryRegExp semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	protected void sequence_ValueInRange(ISerializationContext context, ValueInRange semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Same layout as TypedParam: a VarType object followed by an ID name. The accept order must
	 * stay type then name.
	 */
	protected void sequence_VarDecl(ISerializationContext context, VarDecl semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.VAR_DECL__TYPE) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.VAR_DECL__TYPE));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.REFERRABLE__NAME));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		feeder.accept(grammarAccess.getVarDeclAccess().getTypeVarTypeParserRuleCall_0_0(), semanticObject.getType());
		feeder.accept(grammarAccess.getVarDeclAccess().getNameIDTerminalRuleCall_1_0(), semanticObject.getName());
		feeder.finish();
	}
	
	
	protected void sequence_VarType(ISerializationContext context, VarType semanticObject) {
		// VarType objects appear nested in TypeDef, DomainVarDecl, TypedParam and VarDecl, each of
		// which feeds them as a VarType rule call. The object itself is laid out by the generic
		// sequencer.
		genericSequencer.createSequence(context, semanticObject);
	}
	
	
	/**
	 * Emits a kind followed by a variable declaration.
	 */
	protected void sequence_Var(ISerializationContext context, Var semanticObject) {
		if (errorAcceptor != null) {
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.VAR__KIND) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.VAR__KIND));
			if (transientValues.isValueTransient(semanticObject, SpectraPackage.Literals.VAR__VAR) == ValueTransient.YES)
				errorAcceptor.accept(diagnosticProvider.createFeatureValueMissing(semanticObject, SpectraPackage.Literals.VAR__VAR));
		}
		SequenceFeeder feeder = createSequencerFeeder(context, semanticObject);
		// Kind goes through an enum rule call, so it is written using that rule's mapping from
		// enum literals to text.
		feeder.accept(grammarAccess.getVarAccess().getKindVarOwnerEnumRuleCall_0_0(), semanticObject.getKind());
		// The nested VarDecl is fed as a parser rule call and serialized under the VarDecl rule,
		// which emits its type before its name.
		feeder.accept(grammarAccess.getVarAccess().getVarVarDeclParserRuleCall_1_0(), semanticObject.getVar());
		feeder.finish();
	}
	
	
	/**
	 * Makes no transient check of its own before delegating.
	 */
	protected void sequence_WeightDef(ISerializationContext context, WeightDef semanticObject) {
		genericSequencer.createSequence(context, semanticObject);
	}
}
