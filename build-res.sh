#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources): build-res.sh <basedir> <target-dir> <framework-res.apk>
# 1) unzip target/aar-files/*.aar; classes.jar (+ libs/*.jar) -> target/classes
# 2) aapt2 (Debian package aapt, Android 10): app + library res -> target/resources.ap_, the app's R.java
#    (unless one is checked in: then its ids are pinned) and a small R.java per library package
# 3) com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
shopt -s nullglob
base=$1; target=$2; fw=$3
aars=$target/aar; stage=$target/aar-res; flat=$target/res-flat; gen=$target/generated-sources/r
rm -rf "$stage" "$flat" "$gen"
mkdir -p "$aars" "$stage" "$flat" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
pkg_of() { tr -s ' \n\r\t' ' ' < "$1" | sed -n 's/.*<manifest[^>]* package="\([^"]*\)".*/\1/p'; }
stage_res() {  # stage_res <res dir> <copy>: a copy of the res folder that aapt2 of Android 10 + API 29 can take
  local s=$2; mkdir -p "$s"
  for q in "$1"/*; do
    # the API 29 framework-res knows no attributes of API 30+: leave out folders qualified -v30 and up
    if [[ $(basename "$q") =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] > 29 )); then continue; fi
    cp -r "$q" "$s/"
  done
  # androidx.core's styleable ColorStateListItem names android:lStar (API 31, unknown to API 29): swap in a
  # local attr whose R field gets the same name (ColorStateListItem_android_lStar), so core's code still links
  { grep -rl '<attr name="android:lStar"/>' "$s" || true; } | xargs -r sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|'
  # aapt2 of Android 10 knows no <macro> (Material 1.8+): expand @macro/x to its value
  if grep -q '<macro ' "$s/values/values.xml" 2>/dev/null; then
    cp "$s/values/values.xml" "$s.macros"
    find "$s" -name '*.xml' -print0 | xargs -0 perl -0777 -i -pe 'BEGIN { open(M, "<", shift @ARGV) or die; my $t = <M>;
        %m = $t =~ /<macro name="([^"]+)">\s*(.*?)\s*<\/macro>/gs }
      s/\s*<macro name="[^"]+">.*?<\/macro>//gs; s/\@macro\/(\w+)/$m{$1} \/\/ die "macro $1"/ge' "$s.macros"
  fi
}
librs=(); overlays=()
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar); d=$aars/$name
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -x 'jni/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]  # 11: there was no jni/ to leave out
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$target/classes"; done
  if [ -s "$d/R.txt" ]; then librs+=("$(pkg_of "$d/AndroidManifest.xml") $d/R.txt"); fi
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  stage_res "$d/res" "$stage/$name"
  aapt2 compile --dir "$stage/$name" -o "$flat/$name.zip"
  overlays+=(-R "$flat/$name.zip")
done
stage_res "$base/src/main/res" "$stage/app"
aapt2 compile --dir "$stage/app" -o "$flat/app.zip"
app_pkg=$(pkg_of "$base/src/main/AndroidManifest.xml")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
link() { aapt2 link -o "$target/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" "${assets[@]}" \
  --auto-add-overlay --non-final-ids --java "$gen" --output-text-symbols "$target/R.txt" "${overlays[@]}" -R "$flat/app.zip" "$@"; }
checked_in_r=$base/src/main/java/${app_pkg//.//}/R.java
if [ -f "$checked_in_r" ]; then
  # keep the checked-in R (fixed ids): pin those ids with --stable-ids, and do not emit a second app R.
  # R.java names have '_' where resource names have '.', so a first link supplies the real names (--emit-ids).
  link --emit-ids "$target/ids-all.txt"
  perl -e 'my ($pkg, $ids, $r) = @ARGV; my (%real, $t); open(I, $ids) or die;
    while (<I>) { my ($ty, $nm) = /^[^:]+:(\w+)\/(\S+) = / or next; (my $m = $nm) =~ s/[.:-]/_/g; $real{"$ty/$m"} = "$ty/$nm"; }
    open(R, $r) or die;
    while (<R>) { $t = $1 if /static (?:final )?class (\w+)/;
      next unless $t && $t ne "styleable" && /static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)/;
      my $n = $real{"$t/$1"}; my $v = $2 =~ /^0x/ ? $2 : sprintf("0x%08x", $2); print "$pkg:$n = $v\n" if $n; }' "$app_pkg" \
    "$target/ids-all.txt" "$checked_in_r" > "$target/stable-ids.txt"
  link --stable-ids "$target/stable-ids.txt"
  rm "$gen/${app_pkg//.//}/R.java"
else
  link
fi
# one small R per library package, holding just the symbols of its R.txt, with the ids linked above
printf '%s\n' "${librs[@]}" | sort | awk '{ a[$1] = a[$1] " " $2 } END { for (p in a) print p a[p] }' |
  while read -r p files; do perl "$base/gen-r.pl" "$target/R.txt" "$gen" "$p" $files; done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
