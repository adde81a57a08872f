<CsoundSynthesizer>
<CsOptions>
-odac -d
</CsOptions>
<CsInstruments>
sr = 44100
ksmps = 128
nchnls = 2
0dbfs = 1

; set by the app each control cycle
chn_k "generate", 1
chn_k "beats", 1
chn_k "subdiv", 1
chn_k "bardur", 1
chn_k "beatrand", 1
chn_k "subdivrand", 1
chn_k "pan", 1
chn_k "vol", 1
; read by the app: bit flags raised for the control cycle in which a hit starts,
; 1 a beat, 2 a subdivision, 8 a long beat, 16 a long subdivision
chn_k "info", 2

; Raises the hit's info bits in its first control cycle, and plays it panned and scaled
opcode play, 0, ai
asig, ibits xin
kfirst init 1
if kfirst == 1 then
  chnset chnget:k("info") | ibits, "info"
  kfirst = 0
endif
kpan chnget "pan"
kvol chnget "vol"
outs asig * kvol * (1 - kpan), asig * kvol * kpan
endop

; The pattern generator, on while generate is 1. Each beat is split into subdiv + 1
; steps: the first is a beat, the others subdivisions. The first beat of a bar and
; the first subdivision after it are long. A generated hit starts up to beatrand or
; subdivrand times a step late.
instr 1
chnset k(0), "info"
kt init 0 ; seconds to the next step
kn init 0 ; the next step's number
if chnget:k("generate") == 1 then
  kt -= ksmps / sr
  if kt <= 0 then
    kbeats chnget "beats"
    ksteps = chnget:k("subdiv") + 1
    kbar = kn % (kbeats * ksteps)
    kstep = chnget:k("bardur") / kbeats / ksteps
    if kn % ksteps == 0 then
      event "i", "rand_snare", kstep * random:k(0, chnget:k("beatrand")), 0, kbar == 0 ? 3 : 1
    else
      event "i", "rand_hat", kstep * random:k(0, chnget:k("subdivrand")), 0, kbar == 1 ? 3 : 1
    endif
    kn += 1
    kt += kstep
  endif
else
  kt = 0
  kn = 0
endif
endin

; p4: 1 a hit, 3 a long hit (three times as long). p3 is set here, as a tap gives 0.
instr rand_snare
p3 = 0.15 * p4
play noise:a(0.7, 0) * expon:a(1, p3, 0.001), p4 > 1 ? 9 : 1
endin

instr rand_hat
p3 = 0.05 * p4
play butterhp(noise:a(0.5, 0), 7000) * expon:a(1, p3, 0.001), p4 > 1 ? 18 : 2
endin
</CsInstruments>
<CsScore>
i 1 0 z
</CsScore>
</CsoundSynthesizer>
